"""Rewrites an AAR's resource XML into the form Debian's old aapt reads: <id> tags become
<item type="id">, a framework attribute is named without a format, an attribute named twice in
one declare-styleable is kept once, and a layout's @id/ reference may come before the view."""
import re
import sys

for path in sys.argv[1:]:
    text = open(path, encoding="utf-8").read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
    if "/layout" in path:
        fixed = fixed.replace('"@id/', '"@+id/')

    def dedupe(match):
        seen, out = set(), []
        for line in match.group(0).split("\n"):
            name = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return "\n".join(out)

    fixed = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, fixed, flags=re.S)
    if fixed != text:
        open(path, "w", encoding="utf-8").write(fixed)
