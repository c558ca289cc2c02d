#!/bin/bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied to
# target/aars (target/test-aars for the test ones) on the class path, makes the R classes and
# the resource package with Debian's aapt, and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes/META-INF $T/test-classes/META-INF $T/generated-sources/r

res_dirs=()
packages=com.huantansheng.easyphotos
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  out=$T/classes
  case $aar in $T/test-aars/*) out=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    # Module files of the same name would overwrite each other: keep each under its own name.
    for module in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      unzip -p "$jar" "$module" > "$out/META-INF/$name-$(basename "$module")"
    done
  done
  [ "$out" = $T/classes ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
    { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_dirs[@]}" \
  -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_

# The capi stand-in's HTTPS key pair (self-signed, SAN ip:127.0.0.1) and a truststore holding its
# certificate; surefire points the tests at both.
if [ ! -f $T/standin/trust.p12 ]; then
  rm -rf $T/standin && mkdir -p $T/standin
  keytool -genkeypair -alias capi -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext san=ip:127.0.0.1 -storetype PKCS12 -keystore $T/standin/capi.p12 -storepass standin -keypass standin
  keytool -exportcert -alias capi -keystore $T/standin/capi.p12 -storepass standin -file $T/standin/capi.cer
  keytool -importcert -noprompt -alias capi -file $T/standin/capi.cer -storetype PKCS12 \
    -keystore $T/standin/trust.p12 -storepass standin
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalterio
EOF
