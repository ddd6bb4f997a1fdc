#!/bin/sh
# Build step run by pom.xml: unpacks the AARs' classes into target/classes, drops attributes that the framework-res.apk here lacks, and builds R.java and the resource apk.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aar/*.aar; do d=${a%.aar}; rm -rf $d; unzip -qo $a classes.jar AndroidManifest.xml "res/*" -d $d >/dev/null || [ -f $d/AndroidManifest.xml ]; done
for j in $t/aar/*/classes.jar; do (cd $t/classes && unzip -qo ../../$j -x "META-INF/*" >/dev/null); done
sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e 's|<attr format="[^"]*" name="android:|<attr name="android:|' $t/aar/*/res/values*/*.xml
pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
res=""; for d in $t/aar/*/res; do [ -d $d ] && res="$res -S $d"; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pk" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
