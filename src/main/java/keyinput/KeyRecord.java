/*
 * Holds one key binding, made of a character, shift, ctrl and alt flags, and a byte code, and
 * saves and loads it through a Serializer. Each field has a fixed tag from 1 to 5. onSelect writes
 * all five tagged values, and onToggle restores the one field that matches the tag it receives.
 * The public enabled flag is never written out.
 */
package keyinput;

import game.OptionListener;
import game.Serializer;

public class KeyRecord implements OptionListener {
   private char key;
   private boolean shiftDown;
   /**
    * Defaults to -1 through the constructor, and is reset to -1 whenever shift changes.
    */
   private byte code;
   private boolean altDown;
   private boolean ctrlDown;
   public boolean enabled;

   @Override
   public void onToggle(Serializer stream, byte code, boolean enabled) {
      // Any tag outside 1 to 5 is ignored, and the fields stay unchanged.
      switch(code) {
         case 1:
            this.key = stream.readChar();
            break;
         case 2:
            this.shiftDown = stream.readBoolean();
            break;
         case 3:
            this.ctrlDown = stream.readBoolean();
            break;
         case 4:
            this.code = stream.readByte();
            break;
         case 5:
            this.altDown = stream.readBoolean();
      }

   }

   /**
    * The byte is sign-extended, so the -1 default comes back as -1, not 255.
    */
   public int getCode() {
      return this.code;
   }

   public char getKey() {
      return this.key;
   }

   @Override
   public void onSelect(Serializer stream, boolean changeState) {
      stream.writeChar((byte)1, this.key);
      stream.writeBoolean((byte)2, this.shiftDown);
      stream.writeBoolean((byte)3, this.ctrlDown);
      stream.writeBoolean((byte)5, this.altDown);
      stream.writeByte((byte)4, this.code);
   }

   public boolean isCtrlDown() {
      return this.ctrlDown;
   }

   public boolean isShiftDown() {
      return this.shiftDown;
   }

   public boolean isAltDown() {
      return this.altDown;
   }

   /**
    * Keeps only the low eight bits: setCode(200) stores -56, and getCode then returns -56.
    */
   public void setCode(int code) {
      this.code = (byte)code;
   }

   public void setCtrlDown(boolean ctrlDown) {
      this.ctrlDown = ctrlDown;
   }

   public void setShiftDown(boolean shiftDown) {
      this.shiftDown = shiftDown;
      this.code = -1;
   }

   public void setAltDown(boolean altDown) {
      this.altDown = altDown;
   }

   public KeyRecord() {
      this.code = -1;
   }

   public KeyRecord(char key) {
      this();
      this.key = key;
   }
}
