#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs listed by maven-dependency-plugin, puts their
# classes on the class paths and links the app's res/ with theirs through Debian's aapt into R and
# the resource package that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
main=$(tr ':' '\n' < $T/aar-main.txt)
res=(-S src/main/res)
packages=()
# Classes that stubs/java replaces stay out of the libraries' unpacked classes.
replaced=($(cd stubs/java && find . -name '*.java' | sed 's|^\./||; s|\.java$|.class|'))
for aar in $(tr ':' '\n' < $T/aar-test.txt); do
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    out=$T/test-classes
    if grep -qxF "$aar" <<< "$main"; then out=$T/classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out -x "${replaced[@]}" 2>/dev/null
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ "${res[@]}" --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.pesca_artesanal
PROPS
