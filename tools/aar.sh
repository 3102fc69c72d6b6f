#!/bin/bash
# Unpacks the AARs of the build: their classes go on the class path (target/classes, or target/test-classes for
# test-only AARs), their res are linked by aapt together with the app's res, which writes R for every package.
set -e
T="$1"; FW="$2"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(); PKGS=()
unpack() { # aar dest
  local n d; n=$(echo "${1%.aar}" | sed "s|.*/repository/||; s|/|_|g"); d="$T/aar/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$1" -d "$d"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && unzip -qqo "$j" -x 'META-INF/*' 2>/dev/null || true); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  return 0
}
IFS=: read -ra MAIN < "$T/aar-main.txt" || true; IFS=: read -ra ALL < "$T/aar-all.txt" || true
for a in "${MAIN[@]}"; do [ -n "$a" ] && unpack "$a" "$T/classes"; done
for a in "${ALL[@]}"; do
  case ":$(cat "$T/aar-main.txt"):" in *":$a:"*) ;; *) [ -n "$a" ] && unpack "$a" "$T/test-classes";; esac
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^$' | grep -vx com.galvomex.agent | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-crunch -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FW" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
