#!/usr/bin/env bash
# Compiles the whole tree (src/main/java with nothing left out, plus stubs/) and prints the compile
# errors per source file. Kotlin is compiled by kotlinc; the Java files are checked by javac on their
# own, dropping errors that only name Kotlin-declared classes (those show once Kotlin compiles).
# Usage: tools/whole-tree.sh [summary]     (WHOLE_DIR=<folder> picks the build folder, default target-whole)
cd "$(dirname "$0")/.."
out=${WHOLE_DIR:-target-whole}
mkdir -p "$out"
: > "$out/none.txt"
log="$out/compile.log"
MAVEN_OPTS="${MAVEN_OPTS:--Xmx2500m}" mvn -B -Dbuild.dir="$PWD/$out" -Dexcluded.file="$PWD/$out/none.txt" \
    initialize org.jetbrains.kotlin:kotlin-maven-plugin:compile@compile > "$log" 2>&1
kstatus=$?
jlog="$out/javac.log"
: > "$jlog"
if [ -f "$out/compile-classpath.txt" ]; then
  find "$PWD/$out/build-src" -name '*.java' > "$out/java-files.txt"
  rm -rf "$out/javac-out"; mkdir -p "$out/javac-out"
  javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 --release 11 -d "$out/javac-out" \
    -cp "$out/classes:$(cat "$out/compile-classpath.txt")" @"$out/java-files.txt" > "$jlog" 2>&1
fi
python3 - "$PWD" "$out" "$log" "$jlog" "${1:-}" <<'PY'
import re, sys, os, collections
root, out, log, jlog, mode = sys.argv[1:6]
src = os.path.join(root, out, "build-src") + "/"
def where(f):
    f = os.path.abspath(f)
    if f.startswith(src):
        rel = f[len(src):]
        return "src/main/java/" + rel if os.path.exists(root + "/src/main/java/" + rel) else "stubs/*/" + rel
    return f
errs = collections.OrderedDict()
kpat = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.kt):? ?(?:\(|\[)?(\d+)[,:] ?(\d+)\)?\]?:? (.*)$")
for line in open(log, errors="replace"):
    line = re.sub(r"\x1b\[[0-9;]*m", "", line.rstrip())
    m = kpat.match(line)
    if m:
        f, l, c, msg = m.groups()
        e = f"{l}:{c} {msg}"
        if e not in errs.setdefault(where(f), []):
            errs[where(f)].append(e)
# Kotlin-declared names: Java errors that only name these wait for the Kotlin side
kt = set()
for d, _, fs in os.walk(src):
    for n in fs:
        if n.endswith(".kt"):
            kt.update(re.findall(r"(?:class|object|interface)\s+([A-Z]\w*)", open(os.path.join(d, n), errors="replace").read()))
            kt.add(n[:-3] + "Kt")
jpat = re.compile(r"^(/\S+?\.java):(\d+): error: (.*)$")
lines = open(jlog, errors="replace").read().splitlines()
i = 0
while i < len(lines):
    m = jpat.match(lines[i])
    if m:
        f, l, msg = m.groups()
        ctx = []
        j = i + 1
        while j < len(lines) and not jpat.match(lines[j]) and not re.match(r"^\d+ errors?$", lines[j]):
            ctx.append(lines[j]); j += 1
        text = msg + " " + " ".join(ctx)
        names = set(re.findall(r"(?:symbol|location):\s+(?:class|variable \w+ of type|interface)\s+([\w.]+)", text))
        names |= set(re.findall(r"package ([\w.]+) does not exist", text))
        simple = {n.split(".")[-1] for n in names}
        pk = re.search(r"package ([\w.]+) does not exist", text)
        kotlin_only = bool(simple) and all(s in kt for s in simple)
        if pk and any(os.path.isdir(src + pk.group(1).replace(".", "/")) for _ in [0]):
            kotlin_only = True
        if not kotlin_only:
            sym = " ".join(c.strip() for c in ctx if "symbol" in c or "location" in c)
            errs.setdefault(where(f), []).append(f"{l} {msg} {sym}".strip())
        i = j
    else:
        i += 1
# a failure before the compile (aapt, resources, dependencies) stops everything: show it
pre = [l for l in open(log, errors="replace").read().splitlines()
       if ("ERROR" in l or "error:" in l or "[exec]" in l) and "kotlin-maven-plugin" not in l and ".kt" not in l]
if not errs and any("BUILD FAILURE" in l for l in open(log, errors="replace")):
    print("THE BUILD FAILED BEFORE THE COMPILE (resources or set-up); from " + log + ":")
    for l in pre[:40]: print("   ", re.sub(r"\x1b\[[0-9;]*m", "", l))
total = sum(len(v) for v in errs.values())
if mode == "summary":
    for f, v in sorted(errs.items(), key=lambda kv: -len(kv[1])):
        print(f"{len(v):5d} {f}")
else:
    for f, v in errs.items():
        print(f)
        for e in v: print("   ", e)
print(f"{total} errors in {len(errs)} files")
PY
[ $kstatus -eq 0 ] && ! grep -q ': error:' "$jlog"
