#!/bin/bash
# Build step (generate-sources): unpacks the aar libraries' classes and runs Debian's aapt to make R and resources.ap_.
set -e
t=$1
unpack() {
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d=$1/$(basename "$a" .aar)
        rm -rf "$d"; mkdir -p "$d" "$2"
        unzip -qo "$a" -d "$d"
        unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    done
}
unpack "$t/aar" "$t/classes"
unpack "$t/test-aar" "$t/test-classes"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$t/aar/library/res" -S "$t/aar/materialish-progress/res" -S "$t/aar/graphview/res" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages cn.pedant.SweetAlert:com.pnikosis.materialishprogress:com.jjoe64.graphview \
    -F "$t/resources.ap_"
