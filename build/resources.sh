#!/usr/bin/env bash
# Build step run by Maven (generate-sources), with the jetifier's class path as $1: unpacks the
# AARs that maven-dependency-plugin copied to target/aar/{main,test}, rewrites those built on the
# old support library to AndroidX (as Gradle's jetifier does), puts their classes where javac and
# surefire see them, and links the app's resources with every library's through Debian's aapt,
# which writes each package's R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
jetifier=$1
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/unpacked"

unpack() { # aar file, where its classes go
    local dir="$target/unpacked/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        if { unzip -p "$dir/classes.jar" || true; } | grep -aqE 'android/support/(v7|design|v4/(content|view|widget))/'; then
            java -cp "$jetifier" build/Jetify.java "$1" "$dir.aar"
            rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$dir.aar" -d "$dir"
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

res_args=() packages=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$target/unpacked/$(basename "$aar" .aar)"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is first-commit code.
    [ "$package" = androidx.cardview ] || packages+=("$package")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
    -I "$framework" -F "$target/app.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$target/app.ap_
android_custom_package=com.elredex.instake
PROPERTIES
