package game;

/**
 * An object kept in a Serializer stream: onSelect writes its fields, one record each, and
 * onToggle reads back the record of one tag. state is the flag the read or write was called with.
 */
public interface OptionListener
  {
  public void onSelect(Serializer stream, boolean state);
  
  public void onToggle(Serializer stream, byte tag, boolean state);
  }
