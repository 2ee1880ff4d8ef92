/*
 * Tree of catalog nodes, each able to carry a PackRecord, a rank, a title and a subtitle. Children
 * are built only through add, which links each child to its parent, sets its depth one below the
 * parent and numbers it in min by insertion order.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import pack.PackRecord;

public class ItemNode
{
  private PackRecord item;
  /**
   * Created on the first add and null for a leaf, so getChildren can return null.
   */
  private ArrayList<ItemNode> children;
  private ItemNode parent;
  private String title;
  private String subtitle;
  private int min;
  private int max;
  private int position;
  private int rank;
  private int offset;
  private int total;
  /**
   * A root starts at depth 1, and add gives each child its parent's depth plus one, so a root's
   * grandchild has depth 3.
   */
  private int depth = 1;
  private int checksum;

  public static ArrayList childrenOf(Shelf bundle)
  {
    if (bundle.getItems() != null) {
      ArrayList out = new ArrayList();
      Iterator itr = bundle.getItems().iterator();
      if (itr.hasNext()) {
        Objects.requireNonNull((PackRecord)itr.next());
        throw null;
      }
      return out;
    }
    return null;
  }

  public ArrayList<ItemNode> getChildren()
  {
    return children;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getTotal() {
    return total;
  }

  public PackRecord getItem() {
    return item;
  }

  public ItemNode getParent() {
    return parent;
  }

  public int getRank() {
    return rank;
  }

  public String getTitle() {
    return title;
  }

  public boolean checkPosition(int l)
  {
    Objects.requireNonNull(item);
    Shelf.categoryOfType(l);
    throw null;
  }

  /**
   * Adds a child node and returns it: its rank (a pack or game id), title (names its icon),
   * subtitle (the text shown) and record. min is its index among its siblings.
   */
  public ItemNode add(int rank, String title, String subtitle, PackRecord record)
  {
    ItemNode child = new ItemNode();
    child.parent = this;
    child.depth = depth + 1;
    child.rank = rank;
    child.title = title;
    child.subtitle = subtitle;
    child.item = record;
    if (children == null)
      children = new ArrayList<ItemNode>();
    // Read before the append, so three adds give min values 0, 1 and 2.
    child.min = children.size();
    children.add(child);
    return child;
  }

  public void setPosition(int position)
  {
    this.position = position;
    // Setting the position also resets total to the same value, so setTotal must come afterwards
    // if the two should differ.
    total = position;
  }

  public void setItem(PackRecord item) {
    this.item = item;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  /** Checksum of the pack's version list entry. */
  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }
}
