/**
 * Node of a symbol chain pairing a symbol with a pattern. matches compares a test string with the
 * pattern position by position and returns how many characters differ, or -1 when the lengths
 * differ.
 */
class SymbolList {

    private SymbolList next;
    private String symbol, pattern;

    public SymbolList(String symbol, String pattern) {
        this.symbol = symbol;
        this.pattern = pattern;
    }

    public int matches(String testPattern) {
        int count = 0;
        if (testPattern.length() != pattern.length()) return -1;

        for (int a = 0; a < testPattern.length(); a++) {
            if (testPattern.charAt(a) != pattern.charAt(a)) count++;
        }
        return count;
    }

    public String getSymbol() {
        return symbol;
    }

    public SymbolList getNext() {
        return next;
    }

    public void setNext(SymbolList next) {
        this.next = next;
    }

}
