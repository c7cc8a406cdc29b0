/*
 * Navigation button field that keeps its parent's stored property layout and draws itself through
 * a render created on each call.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.render.Render;

public class DSNavigateButton extends DSField
{

  int index = -1;

  /**
   * Returns button render.
   */
  public Render getRender()
  {
    return createRender();
  }

  protected void readProperties(DataInput dis, DSDataStreamable dataStream)
      throws IOException, JRStopEngineException
  {
    super.readProperties(dis, dataStream);
  }

  protected void writeProperties(DataOutput dos) throws IOException
  {
    super.writeProperties(dos);
  }

  protected int propLength()
  {
    return super.propLength();
  }

  /**
   * Returns render type
   */
  public int getRenderType()
  {
    return ((Integer) getPropertyByName("renderType").getObject()).intValue();
  }

  /**
   * Background, content and border are painted in that order, so the border lies over the content.
   */
  public void paint(Graphics g)
  {
    Render r = getRender();
    r.setPaintCalledByField(false);
    r.paintFieldBackground(g);
    r.paint(g);
    r.paintFieldBorder(g);
  }

  public String toString()
  {
    return (String) this.getPropertyByName("Text").getObject().toString();
  }

  /**
   * Unlike getRender(), this also gives the new render the field's resolution and the image
   * observer.
   */
  public Render getRender(ImageObserver obs)
  {
    Render r = createRender();
    r.setResolution(this.getResolution());
    r.setImageObserver(obs);
    return r;
  }
}
