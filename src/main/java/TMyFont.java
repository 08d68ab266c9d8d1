/** The settings and colours that every font of the application has. */
public abstract class TMyFont
{
  public int type;
  public byte CodePage;
  public byte UpperCase;
  public boolean Negative;
  public boolean NoAccents;
  public int Id;
  public int height;
  public int textColor;
  public int backgroundColor;
  public boolean supportsNegative;
}
