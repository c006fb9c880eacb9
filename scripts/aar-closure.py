#!/usr/bin/env python3
"""Flatten the dependency closure of Android (AAR) libraries into a Maven-friendly list.

Why: AndroidX/Koin POMs name AAR dependencies without <type>aar</type> (Maven then looks for a
.jar that does not exist), use exact version ranges that Maven cannot reconcile, and Maven Central
mirrors only some AndroidX versions. So we let Maven *collect* the graph (POMs only, which works),
then pick one version per groupId:artifactId (the highest asked for, or the nearest one Central
serves), read each POM's <packaging> to know aar vs jar, and write every artifact as a direct
dependency with <exclusions>*:*</exclusions>. Run by hand when the top-level list changes; the
output is committed, so the build itself needs no script.

Usage: scripts/aar-closure.py deps.txt > generated-deps.xml
deps.txt lines:  [test|direct] group:artifact:version[:aar]    ('#' comments)
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
MVN = ["mvn", "-B", "-q"]
DEP = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        elif p in ("alpha", "beta", "rc"):
            out.append((0, 0, p))
        else:
            m = re.match(r"(alpha|beta|rc)(\d+)", p)
            out.append((0, int(m.group(2)), m.group(1)) if m else (1, 0, p))
    out.append((1, 0, ""))  # release > pre-release with same prefix
    return out


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


PROBE_EXCL = ""


def dep_xml(g, a, v, typ=None, scope=None, excl_all=True):
    s = f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
    if typ and typ != "jar":
        s += f"<type>{typ}</type>"
    if scope:
        s += f"<scope>{scope}</scope>"
    if excl_all:
        s += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
    elif PROBE_EXCL and scope != "mgmt":
        s += PROBE_EXCL
    return s + "</dependency>"


def run_pom(deps_xml, mgmt_xml, goal_args, workdir):
    pom = f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>closure-probe</artifactId><version>1</version>
<dependencyManagement><dependencies>{mgmt_xml}</dependencies></dependencyManagement>
<dependencies>{deps_xml}</dependencies></project>"""
    with open(os.path.join(workdir, "pom.xml"), "w") as f:
        f.write(pom)
    r = subprocess.run(["mvn", "-B"] + goal_args, cwd=workdir, capture_output=True, text=True)
    return r.stdout + r.stderr


def served_versions(g, a):
    subprocess.run(MVN + ["dependency:get", f"-Dartifact={g}:{a}:RELEASE:pom", "-Dtransitive=false"],
                   capture_output=True, text=True, cwd=tempfile.gettempdir())
    md = os.path.join(M2, g.replace(".", "/"), a, "maven-metadata-central.xml")
    if not os.path.exists(md):
        return []
    return re.findall(r"<version>([^<]+)</version>", open(md).read())


def packaging(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        subprocess.run(MVN + [DEP + ":get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"],
                       capture_output=True, text=True, cwd=tempfile.gettempdir())
    if not os.path.exists(p):
        return None
    t = open(p).read()
    m = re.search(r"<packaging>([^<]+)</packaging>", t)
    return m.group(1) if m else "jar"


def is_kmp_root(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return False
    t = open(p).read()
    return bool(re.search(rf"<artifactId>{re.escape(a)}-(android|jvm|desktop)</artifactId>", t))


family_pins = {}


def family_pin(g, a):
    return family_pins.get((g, a)) or family_pins.get((g, "*"))


def main():
    top = []  # (g, a, v, type, test)
    direct = []
    global family_pins
    extra_excl = []
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if not line:
            continue
        if line.startswith("exclude "):
            extra_excl.append(line[8:].strip())
            continue
        if line.startswith("direct "):
            # a POM that Maven cannot read here (it imports an unserved BOM): the artifact alone
            direct.append(line[7:].strip().split(":"))
            continue
        if line.startswith("pin "):
            g, a, v = line[4:].strip().split(":")
            family_pins[(g, a)] = v
            continue
        test = line.startswith("test ")
        if test:
            line = line[5:].strip()
        parts = line.split(":")
        g, a, v = parts[:3]
        typ = parts[3] if len(parts) > 3 else "jar"
        top.append((g, a, v, typ, test))
    work = tempfile.mkdtemp(prefix="closure-")
    pins = {}  # g:a -> version forced (when the natural one is not served)
    excluded_groups = set(extra_excl)
    global PROBE_EXCL
    PROBE_EXCL = "<exclusions>" + "".join(
        "<exclusion><groupId>%s</groupId><artifactId>%s</artifactId></exclusion>" % tuple((x.split(":") + ["*"])[:2])
        for x in sorted(excluded_groups)) + "</exclusions>"
    for it in range(40):
        mgmt = "".join(dep_xml(*ga.split(":"), v, t, "mgmt", excl_all=False).replace("<scope>mgmt</scope>", "") for ga, v in pins.items() for t in ("jar", "aar"))
        chosen = {}  # g:a -> (v, test)
        raise_restart = False
        for test_pass in (False, True):
            deps = "".join(dep_xml(g, a, v, t, excl_all=False) for g, a, v, t, te in top if te == test_pass or (test_pass and not te))
            out = run_pom(deps, mgmt, [DEP + ":tree", "-DoutputFile=tree.txt"], work)
            tree = open(os.path.join(work, "tree.txt")).read() if os.path.exists(os.path.join(work, "tree.txt")) else ""
            if "Could not resolve version conflict among" in out:
                chains = re.search(r"version conflict among \[(.*?)\] ->", out, re.S).group(1)
                vs = {}
                for ch in chains.split(", "):
                    g, a, t, v = ch.split(" -> ")[-1].split(":")[:4]
                    vs.setdefault(f"{g}:{a}", []).append(v.strip("[]").split(",")[0])
                for ga, l in vs.items():
                    pins[ga] = family_pin(*ga.split(":")) or max(l + ([pins[ga]] if ga in pins else []), key=vkey)
                    sys.stderr.write(f"conflict: pin {ga} -> {pins[ga]}\n")
                raise_restart = True
                break
            m = re.search(r"No versions available for ([\w.\-]+):([\w.\-]+):\w+:\[([^\]]+)\] within", out)
            if m:
                g, a, v = m.group(1), m.group(2), m.group(3).split(",")[0]
                sv = served_versions(g, a)
                ge = sorted([x for x in sv if vkey(x) >= vkey(v) and not re.search(r"alpha|beta|rc", x)], key=vkey)
                pins[f"{g}:{a}"] = family_pin(g, a) or (ge[0] if ge else sorted(sv, key=vkey)[-1])
                sys.stderr.write(f"range not served: pin {g}:{a} -> {pins[f'{g}:{a}']}\n")
                raise_restart = True
                break
            if "BUILD FAILURE" in out:
                sys.stderr.write(out[-3000:])
                sys.exit(1)
            for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(\w+):([\w.\-\[\],]+):(\w+)", tree):
                g, a, typ, v, scope = m.groups()
                if g == "x" or g in excluded_groups or f"{g}:{a}" in excluded_groups or a.endswith("-desktop"):
                    continue
                v = v.strip("[]")
                ga = f"{g}:{a}"
                if family_pin(g, a):
                    v = family_pin(g, a)
                    pins[ga] = v
                if ga in pins:
                    v = pins[ga]
                if ga not in chosen or vkey(v) > vkey(chosen[ga][0]):
                    chosen[ga] = (v, chosen.get(ga, (None, test_pass))[1] if ga in chosen else test_pass)
            os.remove(os.path.join(work, "tree.txt"))
        if raise_restart:
            continue
        # resolve everything flat to find versions Central does not serve
        flat = []
        for ga, (v, test) in sorted(chosen.items()):
            g, a = ga.split(":")
            pk = packaging(g, a, v)
            if pk is None:
                pk = "missing"
            flat.append((g, a, v, pk, test))
        missing = [(g, a, v) for g, a, v, pk, t in flat if pk == "missing"]
        deps = "".join(dep_xml(g, a, v, "aar" if pk == "aar" else "jar") for g, a, v, pk, t in flat if pk != "missing" and pk != "pom")
        out = run_pom(deps, "", [DEP + ":resolve"], work)
        m = re.search(r"The following artifacts could not be resolved: (.*?): Could not", out, re.S)
        if m:
            for x in m.group(1).split(", "):
                g, a, t, v = x.strip().split(":")[:4]
                missing.append((g, a, v))
        if not missing:
            break
        for g, a, v in missing:
            sv = served_versions(g, a)
            if not sv:
                sys.stderr.write(f"NOT SERVED AT ALL: {g}:{a}\n")
                excluded_groups.add(f"{g}:{a}")
                continue
            ge = sorted([x for x in sv if vkey(x) >= vkey(v) and not re.search(r"alpha|beta|rc", x)], key=vkey)
            pick = ge[0] if ge else sorted(sv, key=vkey)[-1]
            sys.stderr.write(f"pin {g}:{a} {v} -> {pick}\n")
            pins[f"{g}:{a}"] = pick
            family_pins[(g, a)] = pick
    else:
        sys.stderr.write("did not converge\n")
        sys.exit(1)
    print("    <!-- BEGIN generated by scripts/aar-closure.py from deps.txt -->")
    names = {(g, a) for g, a, v, pk, t in flat}
    for g, a, v, pk, test in flat:
        if pk == "pom" or is_kmp_root(g, a, v) or (g, a + "-jvm") in names or (g, a + "-android") in names:
            continue
        print("    " + dep_xml(g, a, v, "aar" if pk == "aar" else None, "test" if test else None))
    for g, a, v, *t in direct:
        print(f"    <!-- direct (scripts/android-prep.sh fetches it): {g}:{a}:{v} -->")
    print("    <!-- END generated -->")


if __name__ == "__main__":
    main()
