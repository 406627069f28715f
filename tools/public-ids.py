#!/usr/bin/env python3
"""Writes a public.xml that pins each resource named in the tree's own R.java files to the id written there,
for every such resource that one of the given res folders defines, so that those R classes stay right.
usage: public-ids.py OUT_XML RES_DIR... (R.java files are found under src/main/java)"""
import glob, os, re, sys

VALUE_TYPES = {"string", "color", "dimen", "bool", "integer", "array", "string-array", "integer-array",
               "style", "attr", "plurals", "item", "declare-styleable"}


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        for folder in glob.glob(os.path.join(res, "*")):
            kind = os.path.basename(folder).split("-")[0]
            for path in glob.glob(os.path.join(folder, "*")):
                name = os.path.basename(path).split(".")[0]
                if kind != "values":
                    found.add((kind, name))
                if not path.endswith(".xml"):
                    continue
                text = open(path, encoding="utf-8", errors="replace").read()
                for new_id in re.findall(r'@\+id/(\w+)', text):
                    found.add(("id", new_id))
                if kind != "values":
                    continue
                for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*)>', text):
                    m = re.search(r'\bname="([^"]+)"', attrs)
                    if not m or tag not in VALUE_TYPES:
                        continue
                    t = re.search(r'\btype="(\w+)"', attrs)
                    kind_of = {"string-array": "array", "integer-array": "array", "item": t and t.group(1),
                               "declare-styleable": None}.get(tag, tag)
                    if kind_of:
                        found.add((kind_of, m.group(1).replace(".", "_")))
                    if tag == "attr" and ":" not in m.group(1):
                        found.add(("attr", m.group(1)))
    return found


def pinned():
    ids = {}
    for path in glob.glob("src/main/java/**/R.java", recursive=True):
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r'class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def main():
    out, res_dirs = sys.argv[1], sys.argv[2:]
    have = defined(res_dirs)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (kind, name), value in sorted(pinned().items(), key=lambda item: item[1]):
        # Debian's aapt numbers attr as type 1; the attr ids of R.java files that newer tools wrote
        # (type 0x04 and so on) cannot be kept, so attrs take fresh ids.
        if (kind, name) in have and kind != "attr":
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    lines.append("</resources>")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")


main()
