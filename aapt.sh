# Unpacks each AAR given: its classes into target/classes, its res for aapt, which then makes R
# for the app and for every library package.
set -e
mkdir -p target/aar target/classes target/gen
res=""; packages=""
for aar in "$@"; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
  mkdir -p "$dir/res"
  res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${packages#:}" -J target/gen -F target/r.apk
javac -nowarn -d target/classes $(find target/gen -name R.java)
