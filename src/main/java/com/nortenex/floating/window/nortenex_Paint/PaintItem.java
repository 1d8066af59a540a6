/*
 * Holds one painting's bitmap with its name and path; the fields are public and each setter only
 * assigns its field.
 */
package com.nortenex.floating.window.nortenex_Paint;

import android.graphics.Bitmap;

public class PaintItem 
{
    
	public Bitmap bitmap = null;
    public String name = "";
    public String path = "";
    
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
    
    public void setPath(String path) 
    {
        this.path = path;
    }
    public void setName(String name) 
    {
        this.name = name;
    }
}
