# Build step (run by Maven at initialize): unzips the AARs onto the class paths, links the
# resources with aapt and writes Robolectric's test_config.properties.
set -e
cd target
rm -rf aar-x gen-r
mkdir -p classes test-classes aar-x gen-r
for f in aars-all/*.aar; do
  n=$(basename $f .aar); mkdir -p aar-x/$n
  unzip -qo $f -d aar-x/$n
  out=classes; [ -f aars/$n.aar ] || out=test-classes
  [ -f aar-x/$n/classes.jar ] && unzip -qo aar-x/$n/classes.jar -d $out -x 'META-INF/MANIFEST.MF'
done
for f in aar-x/*/res/values*/*.xml; do sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"\s*/>##g' $f; done
for f in $(grep -rl 'android:lStar=' aar-x/*/res || true); do sed -i -E 's#android:lStar="[^"]*"##g' $f; done
S=""; for d in aar-x/*/res; do [ -d $d ] && S="$S -S $d"; done
pk=$(for d in aar-x/*; do [ -f $d/AndroidManifest.xml ] && grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | sed 's/package="//;s/"//'; done | sort -u | tr '\n' ':' | sed 's/:$//')
A=""; [ -d ../src/main/assets ] && A="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  $A -I /usr/share/android-framework-res/framework-res.apk -J gen-r -F resources.ap_ --extra-packages $pk
# The app's own R.java (with its fixed ids) stands in src/main/java; public.xml gives aapt the same ids.
rm -f gen-r/com/galdadex/offline/R.java
mkdir -p test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" "$(cd ..; pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
