#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven copied to target/aars, puts each
# classes.jar's classes in target/classes, makes R for the app and every library package with Debian's
# aapt, packs the resource apk, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; unpacked="$target/aars-unpacked"; gen="$target/generated-sources/r"; classes="$target/classes"
mkdir -p "$unpacked" "$gen" "$classes" "$target/test-config/com/android/tools"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir="$unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
        # aapt v1 refuses <id name="x"/>; the same id as an item it takes.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    if [ -f "$dir/classes.jar" ] && [ ! -f "$classes/.aar-$name" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF/MANIFEST.MF && touch ".aar-$name")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com\.bralario$' | paste -sd: -)
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.bralario
PROPS
