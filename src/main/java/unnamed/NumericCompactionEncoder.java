/*
 * Encodes text one step at a time in mode 0, writing codewords into a shared EncoderContext. If
 * two digits start at the current position, each encode call packs them into one codeword.
 * Otherwise it asks EncodationHelper for the next mode and writes a latch codeword before
 * switching. If the mode stays the same, it writes the current character as one or two codewords.
 */
package unnamed;

public final class NumericCompactionEncoder implements CodewordEncoder {

  public int getMode() {
    return 0;
  }

  @Override
  public void encode(EncoderContext context) {
    if (EncodationHelper.countDigitsAt(context.getText(), context.position) >= 2) {
      char c1 = context.getText().charAt(context.position);
      char c2 = context.getText().charAt(context.position + 1);
      context.writeChar(encodeDigitPair(c1, c2));
      context.position += 2;
    } else {
      int c = context.currentChar();
      int newMode = EncodationHelper.nextMode(context.getText(), context.position, getMode());
      if (newMode != getMode()) {
        // write the latch codeword and hand over to the newly chosen mode
        switch (newMode) {
          case 1:
            context.writeChar('\u00e6');
            context.switchMode(1);
            break;
          case 2:
            context.writeChar('\u00ef');
            context.switchMode(2);
            break;
          case 3:
            context.writeChar('\u00ee');
            context.switchMode(3);
            break;
          case 4:
            context.writeChar('\u00f0');
            context.switchMode(4);
            break;
          case 5:
            context.writeChar('\u00e7');
            context.switchMode(5);
            break;
          default:
            throw new IllegalStateException("Illegal mode: " + newMode);
        }
      } else if (EncodationHelper.isHighChar((char) c)) {
        context.writeChar('\u00eb');
        context.writeChar((char) (c - 128 + 1));
        context.position++;
      } else {
        // Other characters are written as their value plus one; for example, 'A' (65) becomes 66.
        context.writeChar((char) (c + 1));
        context.position++;
      }
    }
  }

  // Packs two digits into a single codeword starting at 130.
  public static char encodeDigitPair(char c1, char c2) {
    if (EncodationHelper.isDigit(c1) && EncodationHelper.isDigit(c2)) {
      // For example, '4' and '7' give 4*10 + 7 + 130 = 177, so pairs 00 to 99 fill 130 to 229.
      return (char) ((c1 - 48) * 10 + (c2 - 48) + 130);
    } else {
      throw new IllegalArgumentException("not digits: " + c1 + c2);
    }
  }
}
