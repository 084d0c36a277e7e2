# Sorts the rows of an event CSV, in place, by the date and time of their photos (columns 10 and 11).
# A header line stays first. Run by EventTagger's "Sort images based on date of the photo" button.
import sys

def taken(row):
    fields = row.split(",")
    return [int(number) for number in (fields[9] + ":" + fields[10]).split(":")]

path = sys.argv[1]
with open(path) as csv:
    lines = [line for line in csv.read().splitlines() if line.strip()]
header = lines[:1] if lines and "Start Image" in lines[0] else []
rows = sorted(lines[len(header):], key=taken)
with open(path, "w") as csv:
    csv.write("\n".join(header + rows) + "\n")
