#!/bin/sh
# Packs src/main/res into target/resources.ap_ at R.java's ids; unpacks androidx.test:monitor's
# classes from the Maven repository $1 for the tests.
set -e
rm -rf target/res && mkdir -p target
cp -r src/main/res target/res
awk '/ class /{t=$5} /static int/{n=$4; if (t == "style") gsub("_", ".", n); sub(";", "", $6)
    print "<public type=\"" t "\" name=\"" n "\" id=\"" $6 "\"/>"}' src/main/java/com/dradedor/relayrider/R.java \
    | { echo "<resources>"; cat; echo "</resources>"; } > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
unzip -oq "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar -d target/monitor
