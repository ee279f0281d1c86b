#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, compiles the app's and
# the libraries' resources with Debian's aapt, writes R for the app and for every library package,
# and tells Robolectric where the compiled resources are.
# Usage: build-resources.sh <target dir> <app package>
set -euo pipefail
target=$1
app_package=$2
root=$(pwd)
aar_dir=$target/aar-unpacked
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # <aar> <class output dir>
    local aar=$1 out=$2 name
    name=$(basename "$aar" .aar)
    [ -f "$aar_dir/$name/.done" ] && return 0
    rm -rf "${aar_dir:?}/$name"
    mkdir -p "$aar_dir/$name"
    unzip -q -o "$aar" -d "$aar_dir/$name"
    for jar in "$aar_dir/$name"/classes.jar "$aar_dir/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    touch "$aar_dir/$name/.done"
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    name=$(basename "$aar" .aar)
    # The old support library (its classes serve Parse's push receiver) repeats androidx core's
    # resources under the same names: its res is left out, and its R is the app's like the others.
    if [[ $name != support-* ]] && [ -d "$aar_dir/$name/res" ] && [ -n "$(ls -A "$aar_dir/$name/res")" ]; then
        res_args+=(-S "$aar_dir/$name/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar_dir/$name/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_"

# Debian's aapt writes one flat R.java into the -J folder: put it in the app's package folder.
app_r=$gen/${app_package//.//}/R.java
mkdir -p "$(dirname "$app_r")"
mv "$gen/R.java" "$app_r"
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = "$app_package" ] && continue
    dir=$gen/${pkg//.//}
    mkdir -p "$dir"
    sed "s/^package $app_package;/package $pkg;/" "$app_r" > "$dir/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app_package
PROPS
