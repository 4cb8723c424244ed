/*
 * A mutable holder for one level's number, name, price, sku and optional description, with plain
 * getters and setters; the four-argument constructor leaves the description null and the
 * five-argument one sets it.
 */
package ir.sylerio.game.models;

public class SpecialLevel {
    private int level;
    private String name;
    private int price;
    private String sku;
    private String desc;

    public SpecialLevel(int lvl, String nm, int pr, String s){
        level = lvl;
        name = nm;
        price = pr;
        sku = s;
    }

    public SpecialLevel(int lvl, String nm, int pr, String s, String ds){
        level = lvl;
        name = nm;
        price = pr;
        sku = s;
        desc = ds;
    }

    public int getLevel() { return level; }

    public void setLevel(int lvl) { level = lvl; }

    public String getName() { return name; }

    public void setName(String nm) { name = nm; }

    public int getPrice() { return price; }

    public void setPrice(int pr) { price = pr; }

    public String getSku() { return sku; }

    public void setSku(String s) { sku = s; }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
