#!/usr/bin/env bash
# Unpacks the AARs onto the class path, links the resources with aapt and writes Robolectric's config.
# Run by Maven at generate-sources (see pom.xml); $1 is the project's base directory.
set -euo pipefail
base="${1:-$(pwd)}"
cd "$base"
target="$base/target"
aars="$target/aar-files"
work="$target/aar"
rdir="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$target/classes" "$target/android" "$target/test-classes/com/android/tools"

resargs=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && (cd "$target/classes" && jar xf "$lib")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 does not read some aapt2-only syntax: normalise it.
        rm -rf "$dir"/res/*-v3[0-9]*
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        if [ -n "$(find "$dir/res" -type f | head -1)" ]; then
            resargs+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            packages+=("$pkg")
        fi
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
    -I "$framework" --min-sdk-version 21 -J "$rdir" \
    --extra-packages "$extra" -F "$target/android/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/android/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=belvotro.clipboard
PROPS
