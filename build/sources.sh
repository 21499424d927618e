#!/bin/bash
# Lays the source trees that the build compiles: a link, under <build dir>/src, to each main file
# that build/sources.txt names (and each further list given), and under <build dir>/test-src to
# each test file, so folders join the build as they compile. A line is a folder (its files, not
# its subfolders), a folder ending in /** (with subfolders) or a file, relative to src/main/java,
# or to src/test/java when it starts with test/; '#' starts a comment.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}; shift || true
rm -rf "$t/src" "$t/test-src" && mkdir -p "$t/src" "$t/test-src"
for list in build/sources.txt "$@"; do
  [ -n "$list" ] || continue
  sed 's/#.*//' "$list" | while read -r p; do
    [ -n "$p" ] || continue
    case "$p" in test/*) root=$PWD/src/test/java p=${p#test/} ;; *) root=$PWD/src/main/java ;; esac
    case "$p" in
      */\*\*) [ -d "$root/${p%/**}" ] && find "$root/${p%/**}" -type f ;;
      *) if [ -d "$root/$p" ]; then find "$root/$p" -maxdepth 1 -type f; elif [ -e "$root/$p" ]; then echo "$root/$p"; fi ;;
    esac
  done
done | sort -u | while read -r f; do
  case "$f" in $PWD/src/test/java/*) rel=test-src/${f#$PWD/src/test/java/} ;; *) rel=src/${f#$PWD/src/main/java/} ;; esac
  mkdir -p "$t/$(dirname "$rel")"; ln -sf "$f" "$t/$rel"
done
