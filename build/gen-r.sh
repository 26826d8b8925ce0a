#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes, and makes
# R (for the app, the project's own libraries and each AAR's package) and the resources apk that
# Robolectric reads, with Debian's aapt against Debian's framework-res.apk.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
mkdir -p $T/classes $T/generated-sources/r $T/aar-x $T/assets
res=(-S src/main/res)
pkgs=(com.sytenix.form com.example.pickerviewlibrary com.sytenix.janussdk)
stamp=$T/aar-x/.stamp
for a in $T/aar/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar-x/$n
    if [ ! -f "$stamp" ] || [ "$a" -nt "$stamp" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
        [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec python3 build/fix-values.py {} +
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
done
touch "$stamp"
# Robolectric's own AARs (androidx.test) go on the test class path only.
mkdir -p $T/test-classes
for a in $T/aar-test/*.aar; do
    [ -f "$a" ] || continue
    unzip -q -o "$a" classes.jar -d $T/aar-x/test && unzip -q -o $T/aar-x/test/classes.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_ \
    2> >(grep -v "libpng warning" >&2)
# Robolectric reads the app's resources, manifest and assets from this file on the class path.
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sytenix.clink2
PROPS
