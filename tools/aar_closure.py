#!/usr/bin/env python3
"""Compute a Gradle-like (highest version wins) closure of Android/AndroidX
dependencies from their POMs, and print a flat Maven <dependency> list.

Why: AAR POMs published by AGP often reference other AARs without <type>aar</type>
(Maven then looks for a .jar that does not exist), pin siblings with exact ranges
([1.7.8,1.7.8]) that Maven's nearest-wins cannot reconcile, and Maven mediates by
nearest rather than highest version.  So the pom declares the whole closure flat,
each entry with <exclusions>*:*</exclusions>.

usage: tools/aar_closure.py roots.txt [pom.xml]
  prints the <dependency> list, or with pom.xml rewrites the lines between its
  "ANDROID-DEPS BEGIN" and "ANDROID-DEPS END" comment lines.
roots.txt lines:  group:artifact:version[ scope]     (scope: compile|provided|test; default compile)
                  !group:artifact                      (never include this artifact)
                  ~group[:artifactPrefix]              (align these to one version, the highest)
                  =group:artifact:version              (force this version)
POMs are downloaded with `mvn dependency:get` into ~/.m2 (ordinary Maven client).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"

def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")

def fetch(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    # one Maven run for the whole batch: a throw-away pom whose deps are the POMs
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in missing)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
                f'<dependencies>{deps}</dependencies></project>')
    subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"],
                   stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    for g, a, v in missing:  # fall back one by one (reports the broken one)
        if not os.path.exists(pom_path(g, a, v)):
            subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                            "-Dtransitive=false"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
            if not os.path.exists(pom_path(g, a, v)):
                MISSING.add((g, a, v))

def text(e, tag, default=None):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default

_cache = {}
MISSING = set()   # POMs the registry did not serve; fatal only if such a version is selected
def parse(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    fetch([key])
    if key in MISSING:
        return {"packaging": "jar", "deps": [], "props": {}, "dm": {}}
    root = ET.parse(pom_path(g, a, v)).getroot()
    props = {"project.version": v, "version": v, "project.groupId": g}
    parent = root.find(NS + "parent")
    pdm = {}
    if parent is not None:
        pg, pa, pv = text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version")
        pinfo = parse(pg, pa, pv)
        props.update(pinfo["props"]); pdm.update(pinfo["dm"])
        props["project.parent.version"] = pv
    pe = root.find(NS + "properties")
    if pe is not None:
        for p in pe:
            props[p.tag.replace(NS, "")] = (p.text or "").strip()
    def interp(s):
        for _ in range(5):
            s2 = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s: break
            s = s2
        return s
    dm = dict(pdm)
    dme = root.find(f"{NS}dependencyManagement/{NS}dependencies")
    if dme is not None:
        for d in dme.findall(NS + "dependency"):
            if text(d, "scope") == "import": continue
            dm[(interp(text(d, "groupId")), interp(text(d, "artifactId")))] = interp(text(d, "version", ""))
    deps = []
    de = root.find(f"{NS}dependencies")
    if de is not None:
        for d in de.findall(NS + "dependency"):
            dg, da = interp(text(d, "groupId")), interp(text(d, "artifactId"))
            scope = text(d, "scope", "compile")
            if scope not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            dv = interp(text(d, "version", "") or dm.get((dg, da), ""))
            m = re.fullmatch(r"\[([^,\]]+)(,\1)?\]", dv)
            if m: dv = m.group(1)
            if not dv or "$" in dv or dv[0] in "[(":
                print(f"warning: {g}:{a}:{v} -> {dg}:{da} has version '{dv}'", file=sys.stderr)
                continue
            deps.append((dg, da, dv, scope))
    info = {"packaging": text(root, "packaging", "jar"), "deps": deps, "props": props, "dm": dm}
    _cache[key] = info
    return info

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((2, int(p), ""))
        else:
            q = {"alpha": 0, "beta": 0, "rc": 0}.get(re.sub(r"\d+", "", p).lower(), 1)
            out.append((q, 0, p))
    return out + [(1, 0, "")]  # 1.0 > 1.0-rc01, 1.0 < 1.0.1

def main():
    roots, banned, forced, align, forced_groups = [], set(), {}, set(), {}
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if not line: continue
        if line.startswith("!"): banned.add(line[1:]); continue
        if line.startswith("~"): align.add(line[1:]); continue
        if line.startswith("="):
            g, a, v = line[1:].split(":")
            if a == "*": forced_groups[g] = v
            else: forced[(g, a)] = v
            continue
        gav, *rest = line.split()
        g, a, v = gav.split(":")
        roots.append((g, a, v, rest[0] if rest else "compile"))
    rank = {"compile": 0, "provided": 1, "test": 2}
    class Forced(dict):   # =group:*:version forces every artifact of the group
        def get(self, ga, default=None): return dict.get(self, ga, forced_groups.get(ga[0], default))
        def __contains__(self, ga): return dict.__contains__(self, ga) or ga[0] in forced_groups
    forced = Forced(forced)
    sel = {}      # (g,a) -> selected version: the highest requested anywhere in the graph
    for g, a, v, s in roots:
        if (g, a) not in sel or vkey(v) > vkey(sel[(g, a)]): sel[(g, a)] = forced.get((g, a), v)
    for rnd in range(30):
        scope, seen, changed = {}, set(), False
        stack = list(roots)
        while stack:
            g, a, v, s = stack.pop()
            if f"{g}:{a}" in banned: continue
            ga = (g, a)
            v = forced.get(ga, v)
            if ga not in sel or (ga not in forced and vkey(v) > vkey(sel[ga])):
                changed |= ga in sel
                sel[ga] = v
            if ga not in scope or rank[s] < rank[scope[ga]]:
                scope[ga] = s
                seen.discard(ga)
            if ga in seen: continue
            seen.add(ga)
            for dg, da, dv, _ in parse(g, a, sel[ga])["deps"]:
                stack.append((dg, da, dv, s))
        # atomic groups (Gradle metadata constraints, which POMs lack): one version per group
        for grp in align:
            g0, _, prefix = grp.partition(":")
            members = [ga for ga in scope if ga[0] == g0 and ga[1].startswith(prefix) and ga not in forced]
            if not members: continue
            top = max((sel[ga] for ga in members), key=vkey)
            for ga in members:
                if sel[ga] != top:
                    sel[ga] = top; changed = True
        if not changed:
            break
    else:
        sys.exit("no fixpoint")
    bad = [f"{g}:{a}:{sel[(g, a)]}" for (g, a) in scope if (g, a, sel[(g, a)]) in MISSING]
    if bad:
        sys.exit("the registry serves no POM for: " + ", ".join(sorted(bad)) + " (force another version with =g:a:v)")
    order = {"compile": 0, "provided": 1, "test": 2}
    lines = []
    for (g, a) in sorted(scope, key=lambda ga: (order[scope[ga]], ga)):
        v = sel[(g, a)]
        pk = parse(g, a, v)["packaging"]
        typ = "aar" if pk == "aar" else ("pom" if pk == "pom" else "jar")
        if typ == "pom": continue
        s = scope[(g, a)]
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              + (f"<type>{typ}</type>" if typ != "jar" else "")
              + (f"<scope>{s}</scope>" if s != "compile" else "")
              + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    if len(sys.argv) > 2:
        pom = open(sys.argv[2]).read().split("\n")
        b = next(i for i, l in enumerate(pom) if "ANDROID-DEPS BEGIN" in l)
        e = next(i for i, l in enumerate(pom) if "ANDROID-DEPS END" in l)
        open(sys.argv[2], "w").write("\n".join(pom[:b + 1] + lines + pom[e:]))
        print(f"{sys.argv[2]}: {len(lines)} dependencies", file=sys.stderr)
    else:
        print("\n".join(lines))

main()
