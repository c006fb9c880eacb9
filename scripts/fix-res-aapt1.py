#!/usr/bin/env python3
"""Rewrite AAR res (written for aapt2 and a recent SDK) into a form Debian's aapt (v1) accepts
when linking against its API-29 framework-res.apk. Edits files in place; run it on copies.
Usage: fix-res-aapt1.py FRAMEWORK_ATTRS_TXT RES_DIR...
 - <id name=x/>                      -> <item type="id" name=x/>; <dimen>N%</dimen> -> <item type="dimen">
 - <attr format="enum|flags"> + kids -> drop the format (aapt1 infers it)
 - android:attrs in declare-styleable: format and duplicates dropped; ones API 29 lacks
   (android:lStar, ...) become app attrs named android_X, so R.styleable.Foo_android_X still exists
 - <item name="android:X"> in styles and android:X="..." in XML files, X unknown to API 29: dropped
 - aapt2-only tags (macro, overlayable, public-group...) dropped; @macro/x references get the macro's value
 - @id/x in XML files -> @+id/x (aapt2 creates ids that are only referenced; aapt1 wants them declared)"""
import glob, os, sys, xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
for p, u in [("xliff", "urn:oasis:names:tc:xliff:document:1.2"), ("tools", "http://schemas.android.com/tools"),
             ("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
             ("aapt", "http://schemas.android.com/aapt")]:
    ET.register_namespace(p, u)
DROP = {"macro", "overlayable", "staging-public-group", "staging-public-group-final", "public-group", "public"}
FW = set(open(sys.argv[1]).read().split())
ANY = "reference|string|color|dimension|boolean|integer|float|fraction"


def unknown_android(name):
    return name.startswith("android:") and name[8:] not in FW


def fix_attr(a):
    if a.get("name", "").startswith("android:"):
        a.attrib.pop("format", None)
        for k in list(a):
            a.remove(k)
    elif [k for k in a if k.tag in ("enum", "flag")] and a.get("format") in ("enum", "flags"):
        del a.attrib["format"]


def fix_values(f, stubs):
    tree = ET.parse(f)
    root = tree.getroot()
    for e in list(root):
        if e.tag in DROP:
            root.remove(e)
        elif e.tag == "id":
            e.tag = "item"; e.set("type", "id")
        elif e.tag == "dimen" and (e.text or "").strip().endswith("%"):
            e.tag = "item"; e.set("type", "dimen")
        elif e.tag == "attr":
            if unknown_android(e.get("name", "")):
                root.remove(e)
            else:
                fix_attr(e)
        elif e.tag == "declare-styleable":
            seen = set()
            for a in list(e):
                if a.tag != "attr":
                    continue
                n = a.get("name")
                if n in seen:
                    e.remove(a); continue
                seen.add(n)
                if unknown_android(n):
                    stub = "android_" + n[8:]
                    stubs.add(stub)
                    a.attrib.clear(); a.set("name", stub)
                    for k in list(a):
                        a.remove(k)
                else:
                    fix_attr(a)
        elif e.tag == "style":
            for it in list(e):
                if it.tag == "item" and unknown_android(it.get("name", "")):
                    e.remove(it)
    tree.write(f, encoding="utf-8", xml_declaration=True)


MACROS = {}


def macro(v):
    while v and v.startswith("@macro/"):
        v = MACROS.get(v[7:], v)
    return v


def fix_xml(f):
    tree = ET.parse(f)
    changed = False
    for el in tree.iter():
        if el.text and el.text.strip().startswith("@macro/"):
            el.text = macro(el.text.strip()); changed = True
        for k in list(el.attrib):
            v = el.attrib[k]
            if v.startswith("@macro/") or v.startswith("@id/"):
                el.attrib[k] = "@+id/" + v[4:] if v.startswith("@id/") else macro(v); changed = True
            if k.startswith("{%s}" % ANDROID) and k.split("}")[1] not in FW:
                del el.attrib[k]; changed = True
    if changed:
        tree.write(f, encoding="utf-8", xml_declaration=True)


for res in sys.argv[2:]:
    for f in glob.glob(res + "/values*/*.xml"):
        for m in ET.parse(f).getroot().iter("macro"):
            MACROS[m.get("name")] = (m.text or "").strip()
for res in sys.argv[2:]:
    stubs = set()
    for f in glob.glob(res + "/values*/*.xml"):
        fix_values(f, stubs)
    for f in glob.glob(res + "/*/*.xml"):
        fix_xml(f)
    if stubs:
        os.makedirs(res + "/values", exist_ok=True)
        with open(res + "/values/zz_api29_stub_attrs.xml", "w") as out:
            out.write("<resources>\n" + "".join(
                '  <attr name="%s" format="%s"/>\n' % (s, ANY) for s in sorted(stubs)) + "</resources>\n")
