package unnamed;

/**
 * One text box of the table export: its text and four corners, vertex 0 to 3 in the order of the
 * recognised word box (top left, top right, bottom right, bottom left), and the gap to the box
 * before it in its row.
 */
public class TextBoxInfo {
    public String text;
    public int x0;
    public int y0;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int x3;
    public int y3;
    private int spacing;

    public TextBoxInfo(String text, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        this.text = text;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    public String getText() { return text; }

    public int getX0() { return x0; }

    public int getY0() { return y0; }

    public void setY0(int y0) { this.y0 = y0; }

    public int getX1() { return x1; }

    public int getY1() { return y1; }

    public int getX2() { return x2; }

    public int getY2() { return y2; }

    public int getX3() { return x3; }

    public int getY3() { return y3; }

    public int getSpacing() { return spacing; }

    public void setSpacing(int spacing) { this.spacing = spacing; }
}
