#!/usr/bin/env bash
# Team helper (not part of the product build): compiles, or tests, a private copy of the tree.
# usage: check.sh NAME            -> compile, print errors
#        check.sh NAME test CLASS -> run one test class
set -uo pipefail
name=$1; shift
src=/work/main; dst=/tmp/check-$name
mkdir -p "$dst"
rsync -a --delete --exclude target --exclude .git "$src"/ "$dst"/
cd "$dst"
if [ "${1:-}" = test ]; then
  mvn -o -B -ntp test -Dtest="$2" -Dsurefire.failIfNoSpecifiedTests=false > build.log 2>&1; rc=$?
  grep -E "^e: |ERROR|Tests run|FAIL|Exception|expected|at .*Test\.java" build.log | head -80
else
  mvn -o -B -ntp compile > build.log 2>&1; rc=$?
  grep -E "^e: |\[ERROR\] /|ERROR: |error:|\.xml:[0-9]+: " build.log | sed "s|$dst/||g" | head -${LINES_MAX:-600}
fi
echo "exit $rc (full log: $dst/build.log)"
