package game;

/**
 * Callbacks from an OptionItem when it is selected or toggled.
 */
public interface OptionListener
  {
  public void onSelect(OptionItem optionItem, boolean superTick);
  
  public void onToggle(OptionItem optionItem, byte toggle, boolean superTick);
  }
