#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that Maven copied under target/,
# puts its classes where javac and the tests find them, and runs Debian's aapt once over the
# app's res/ and every AAR's res/. It writes R for the app and each AAR, the resources .ap_, and
# the test_config.properties through which Robolectric finds them.
set -euo pipefail
t=target
app=com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
unpack() { # unpack AAR DIR CLASSES
    unzip -q -o "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$3" -x 'META-INF/*'; fi
    done
}
res=() packages=()
for aar in "$t"/aars/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    unpack "$aar" "$dir" "$t/classes"
    if [ -d "$dir/res" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\)[^/]*\/>/<item type="id" name=\1\/>/g'
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$t"/test-aars/*.aar; do
    unpack "$aar" "$t/aar/test-$(basename "$aar" .aar)" "$t/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"
top=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=$app
PROPS
