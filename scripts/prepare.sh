#!/bin/bash
# Run by Maven at generate-sources, from the project root: unpacks the AARs Maven copied to
# target/aars (test ones: target/test-aars) and puts their classes into target/classes
# (target/test-classes), runs aapt once for R.java and target/resources.ap_, and makes the
# backend replacement's self-signed certificate and a trust store holding it.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

unpack() { # AAR folder, classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="${aar%.aar}"
        rm -rf "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
    done
    return 0
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

args=()
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=
for d in $T/aars/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"

# Certificate of the backend replacement (stubs/server) and a trust store holding only it
if [ ! -f $T/stub-trust.jks ]; then
    rm -f $T/stub-keystore.jks $T/stub.cer
    keytool -genkeypair -keystore $T/stub-keystore.jks -storepass changeit -keypass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=service.example \
        -ext SAN=dns:service.example,dns:backend.example,dns:socket.example,dns:maps.googleapis.com
    keytool -exportcert -keystore $T/stub-keystore.jks -storepass changeit -alias stub -file $T/stub.cer
    keytool -importcert -noprompt -keystore $T/stub-trust.jks -storepass changeit -alias stub -file $T/stub.cer
fi
