package game;

/**
 * Callbacks from an OptionItem when it is selected or toggled.
 */
public interface OptionListener
  {
  public void onSelect(Serializer optionItem, boolean superTick);
  
  public void onToggle(Serializer optionItem, byte toggle, boolean superTick);
  }
