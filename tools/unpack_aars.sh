#!/bin/bash
# usage: unpack_aars.sh AAR_FILES_DIR AARS_DIR  -- unzips each X.aar into AARS_DIR/X/
set -e
mkdir -p "$2"
for f in "$1"/*.aar; do
  [ -e "$f" ] || continue
  d="$2/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
done
