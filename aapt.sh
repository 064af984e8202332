#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that it copied, puts their classes on the
# class paths, and makes R and target/app.ap_ (Robolectric's resources) with Debian's aapt.
set -e
T=target; G=$T/generated-sources/r
rm -rf $T/aar; mkdir -p $T/aar $G $T/classes $T/test-classes
res=""; pkgs=""
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for a in $T/aars-$kind/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar); unzip -qo "$a" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -e $j ] && unzip -qo $j -d $out; done
    [ $kind = main ] && [ -d $d/res ] || continue
    # aapt 1 knows no <id name="x"/>, which aapt2 writes.
    find $d/res -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res="$res -S $d/res"
    [ -s $d/R.txt ] && pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  done
done
rm -rf $T/aars-main $T/aars-test
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $G --extra-packages "${pkgs#:}" -F $T/app.ap_
