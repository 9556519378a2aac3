#!/usr/bin/env python3
"""Compiles every source file (the left-out ones too) and prints the number of errors per file. Not run by CI.

Run `mvn -q compile` once first (it unpacks the AARs and generates R); a build directory other than target/ is
given as BUILD_DIR=... in the environment (and -Dbuild.dir=... to mvn). Then:
  python3 build/compile-all.py            errors per file over all of src/main/java, stubs/ and the generated R
  python3 build/compile-all.py --fix      also finds, by repeated compiles, the largest set of files that compiles
                                          together and writes every other file to left-out.txt
The compilers' output stays in <build dir>/compile-all/kt.log and java.log.
Kotlin files are compiled first (javac sources visible to kotlinc), then the Java files against their classes.
"""
import collections
import glob
import os
import re
import shutil
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
TARGET = os.path.abspath(os.environ.get("BUILD_DIR", os.path.join(ROOT, "target")))
WORK = os.path.join(TARGET, "compile-all")
M2 = os.path.expanduser("~/.m2/repository")
KOTLIN = "1.9.22"


def classpath():
    out = os.path.join(TARGET, "cp.txt")
    subprocess.run(["mvn", "-q", "-o", "-Dbuild.dir=" + TARGET, "dependency:build-classpath", "-Dmdep.outputFile=" + out,
                    "-DincludeScope=compile"], cwd=ROOT, check=True)
    return open(out).read().strip() + os.pathsep + os.path.join(TARGET, "classes")


def kotlin_compiler():
    jars = []
    for name in ("kotlin-compiler", "kotlin-stdlib", "kotlin-script-runtime"):
        jars += glob.glob(f"{M2}/org/jetbrains/kotlin/{name}/{KOTLIN}/{name}-{KOTLIN}.jar")
    jars += glob.glob(f"{M2}/org/jetbrains/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar")[:1]
    jars += glob.glob(f"{M2}/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar")[:1]
    jars += glob.glob(f"{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar")
    jars += glob.glob(f"{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.*/kotlinx-coroutines-core-jvm-*.jar")[:1]
    return os.pathsep.join(jars)


def extra_sources():
    files = glob.glob(os.path.join(TARGET, "generated-sources/r/**/*.java"), recursive=True)
    files += glob.glob(os.path.join(ROOT, "stubs/**/*.java"), recursive=True)
    return files


def errors_by_file(output, files):
    counts = collections.Counter()
    for line in output.splitlines():
        m = re.match(r"^(?:e: )?(?:file://)?([^:\s]+\.(?:java|kt)):\(?(\d+)", line)
        if m and ("error" in line or line.startswith("e: ")):
            path = os.path.join(ROOT, m.group(1))
            if path in files:
                counts[path] += 1
    return counts


def compile_once(cp, java, kotlin):
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(os.path.join(WORK, "kt"))
    os.makedirs(os.path.join(WORK, "java"))
    errors = collections.Counter()
    kt_out = os.path.join(WORK, "kt")
    if kotlin:
        args = os.path.join(WORK, "kt-args.txt")
        with open(args, "w") as f:
            f.write("\n".join(kotlin + java + extra_sources()))
        run = subprocess.run(["java", "-Xmx4g", "-cp", kotlin_compiler(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                              "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-cp", cp,
                              "-d", kt_out, "@" + args], capture_output=True, text=True, cwd=ROOT)
        open(os.path.join(WORK, "kt.log"), "w").write(run.stdout + run.stderr)
        found = errors_by_file(run.stdout + run.stderr, set(kotlin))
        if run.returncode != 0 and not found:
            sys.exit("kotlinc failed:\n" + (run.stdout + run.stderr)[-3000:])
        errors.update(found)
    if java:
        args = os.path.join(WORK, "java-args.txt")
        with open(args, "w") as f:
            f.write("\n".join(java + extra_sources()))
        run = subprocess.run(["javac", "-J-Xmx4g", "--release", "17", "-proc:none", "-encoding", "UTF-8", "-nowarn",
                              "-Xmaxerrs", "100000", "-cp", cp + os.pathsep + kt_out, "-d",
                              os.path.join(WORK, "java"), "@" + args], capture_output=True, text=True, cwd=ROOT)
        open(os.path.join(WORK, "java.log"), "w").write(run.stdout + run.stderr)
        errors.update(errors_by_file(run.stdout + run.stderr, set(java)))
    return errors


def main():
    fix = "--fix" in sys.argv
    cp = classpath()
    every = sorted(glob.glob(os.path.join(SRC, "**/*.java"), recursive=True)
                   + glob.glob(os.path.join(SRC, "**/*.kt"), recursive=True))
    included = list(every)
    first = None
    while True:
        errors = compile_once(cp, [f for f in included if f.endswith(".java")],
                              [f for f in included if f.endswith(".kt")])
        first = first or errors
        if not fix or not errors:
            break
        # While Kotlin fails, kotlinc writes no classes and the Java files that use them fail too: drop the
        # failing Kotlin files first, and Java files only once the Kotlin ones compile.
        kt_errors = {f for f in errors if f.endswith(".kt")}
        included = [f for f in included if f not in (kt_errors or errors)]
        print(f"{len(errors)} files with errors, {len(included)} left to try", file=sys.stderr)
    for path, n in sorted(first.items(), key=lambda kv: (-kv[1], kv[0])):
        print(f"{n:6d}  {os.path.relpath(path, SRC)}")
    print(f"{sum(first.values())} errors in {len(first)} of {len(every)} files")
    if fix:
        left = sorted(os.path.relpath(f, SRC) for f in every if f not in included)
        with open(os.path.join(ROOT, "left-out.txt"), "w") as f:
            f.write("".join(line + "\n" for line in left))
        print(f"left-out.txt: {len(left)} files", file=sys.stderr)


if __name__ == "__main__":
    main()
