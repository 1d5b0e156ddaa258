/*
 * Draws receipt content onto a Canvas supplied by the caller, using one shared black anti-aliased
 * Paint. Horizontal positions are computed against a fixed width of 400, not the canvas's real
 * width. setTextSize and drawImage read resources through context, so they need the two-argument
 * constructor. The one-argument constructor leaves context null.
 */
package com.drarevel.masterpay.Printer.PrinterBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import com.drarevel.masterpay.R;

public class TextUtils
{

    private Paint paint;
    private Canvas canvas;
    /**
     * Every centred or right-aligned x position assumes this width.
     */
    private int TotalWidth = 400;
    private Context context;


    public TextUtils( Canvas canvas )
    {
      this.canvas = canvas;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    public TextUtils(Canvas canvas, Context context)
    {
        this.context = context;
        this.canvas = canvas;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    public void initCanvas(Bitmap logoMasterPay)
    {
        // Fills the canvas white first, so the logo and text are drawn on a white background.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(logoMasterPay, 0, 0, null);
    }

    public void drawTextCenter(String txtCard, int y_brand)
    {
        float TextWidth = paint.measureText(txtCard);
        // Example: a text width of 100 gives x = 200 - 50 = 150. TotalWidth/2 is integer division.
        float x1 = TotalWidth/2 - TextWidth /2 ;
        canvas.drawText(txtCard, x1, y_brand, paint);
    }

    public void  drawTextRight(String txtCard, int y_brand)
    {
        float TextWidth = paint.measureText(txtCard);
        // Right-aligned with a 20-pixel margin. A text width of 100 gives x = 400 - 100 - 20 =
        // 280.
        float x1 = TotalWidth - TextWidth-20 ;
        canvas.drawText(txtCard, x1, y_brand, paint);
    }

    public void setTextSize(int size)
    {
        paint.setTextSize(size);
        // The font is set again on every size change. That is the only place it is applied.
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.droid_arabic_kufi));
    }

    public void  drawImage(int TEXT_X)
    {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_blutooth);

        int Y, X;

        // Below 700 the logo goes at (60, -30), otherwise at (0, -90). The negative y values push
        // part of the bitmap above the canvas top.
        if (TEXT_X < 700) {X = 60; Y = -30;}
        else
         {X=0; Y=-90; }

        try
        {
            canvas.drawBitmap(bitmap, X, Y, null);
        }

        catch (Exception e) {e.printStackTrace();}
    }

}
