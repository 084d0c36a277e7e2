# Writes NAME_animals_first.csv beside an event CSV: the rows labelled Y (column 4) first, then the rest,
# each group in its old order. A header line stays first. Run by EventTagger's
# "Create new CSV file sorted with predicted animals first" button.
import os
import sys

path = sys.argv[1]
with open(path) as csv:
    lines = [line for line in csv.read().splitlines() if line.strip()]
header = lines[:1] if lines and "Start Image" in lines[0] else []
rows = lines[len(header):]
animals = [row for row in rows if row.split(",")[3].strip() == "Y"]
others = [row for row in rows if row.split(",")[3].strip() != "Y"]
with open(os.path.splitext(path)[0] + "_animals_first.csv", "w") as csv:
    csv.write("\n".join(header + animals + others) + "\n")
