#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their
# resources are linked with the app's by Debian's aapt. That gives the libraries' R classes and the
# resource apk that Robolectric loads (named in test_config.properties).
# Usage: link-resources.sh <project dir> <target dir>
set -e
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"

res_args=""
packages=""
for aar in "$target"/aar/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects aapt2's <id name="x"/> in values.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args="$res_args -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

# androidx.core uses android:attr/lStar (API 31), which this framework-res lacks.
lstar=$work/lstar
mkdir -p "$lstar/res/values"
echo '<manifest package="android"/>' > "$lstar/AndroidManifest.xml"
cat > "$lstar/res/values/lstar.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -F "$lstar.apk" 2> "$work/aapt.log"

# shellcheck disable=SC2086
if ! aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args \
    -I "$framework" -I "$lstar.apk" --extra-packages "${packages#:}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>> "$work/aapt.log"; then
    cat "$work/aapt.log" >&2
    exit 1
fi
# aapt warns at every lookup that the small apk has fewer attributes than lStar's id implies.
grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' "$work/aapt.log" >&2 || true
# The checked-in R.java is the app's R class.
rm -f "$target/generated-sources/r/com/example/cp1/R.java"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.cp1\n' \
    "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
