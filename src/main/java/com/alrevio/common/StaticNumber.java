/*
 * Draws whole numbers as rows of per-digit images, with each digit image scaled by a percentage
 * `size`, and adds extras such as a text image before or after the number, zero padding, thousands
 * commas, clock-style times and a decimal point. Most methods come in pairs: a Get...Width method
 * measures the row, and a Draw method uses that width to move x and y by alignment bits before it
 * places the images. There are two backends. In one, a Gl2dDraw draws from a Gl2dImage array
 * indexed by digit value. In the other, a VertexPackage takes quads, and digit d's texture
 * rectangle sits at offset vertex_index + d. Any image whose mTexture is -1 is loaded before its
 * size is read. The composite methods build on the simpler ones by calling them with anchor or
 * align 0, and the caller supplies a left x.
 */
package com.alrevio.common;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiTools;

/**
 * Every member is static and the class has no fields, so each call depends only on its arguments
 * and on the load state of the images passed in.
 */
public class StaticNumber {

    /**
     * [설명]: 숫자 그리기에 필요한 함수
     *
     */
    public static int GetNumberCount(long num) {
        // Counts the decimal digits of the magnitude by dividing by ten until nothing is left.
        // Zero skips the loop and is forced to one digit. For example, -4500 gives 4.
        long count = 0;
        long tmp = Math.abs(num);
        if (tmp != 0) {
            while (tmp > 0) {
                tmp /= 10;
                count++;
            }
        } else {
            count = 1;
        }
        return (int) count;
    }

    public static long GetCommaCount(long num) {
        // Gives the number of thousands separators for the digit count. 1234567 has 7 digits, and
        // (7 - 1) / 3 = 2. 999 gives 0 and 1000 gives 1.
        long comma_count = (GetNumberCount(num) - 1) / 3;
        return comma_count;
    }

    public static long GetMirrorNumber(long num) {
        long tmp2 = 0;
        // Reverses the decimal digits of the magnitude. Each last digit is added at weight
        // 10^(count-1), and count drops by one per step, so 1234 becomes 4321. Trailing zeros
        // become leading zeros and vanish (120 gives 21), so callers must keep the original digit
        // count to restore them. Zero returns 0, and the sign is always dropped.
        long count = GetNumberCount(num);

        long tmp = Math.abs(num);
        if (tmp > 0) {
            while (tmp > 0) {
                tmp2 += (tmp % 10) * Math.pow(10, count - 1);
                tmp /= 10;
                count--;
            }
            return tmp2;
        } else {
            return tmp2;
        }
    }

    public static int GetNumberWidth(Gl2dDraw gl2ddraw, long num, Gl2dImage[] NumberImage,
        int size, int num_gap) {
        int w = 0;
        // A null image array measures as 0.
        if (NumberImage != null) {
            // Loads any digit image that has no texture yet, so that mWidth is valid before
            // measuring.
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i] != null && NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            long tmp = Math.abs(num);
            // Zero never enters the digit loop, so it is measured as the single image for 0.
            if (tmp == 0) {
                w = (int) (w + NumberImage[0].mWidth * size / 100.0f) + num_gap;
            } else {
                // Each digit adds its width times size/100 plus num_gap, and the total is cut to
                // int after every addition. The final return removes the last gap. Example: digits
                // 20 wide at size 150 are 30 each, so 305 with gap 2 gives 3 * (30 + 2) - 2 = 94.
                while (tmp > 0) {
                    w = (int) (w + NumberImage[(int) (tmp % 10)].mWidth * size / 100.0f) + num_gap;
                    tmp = tmp / 10;
                }
            }
        } else {
            return 0;
        }
        return w - num_gap;
    }

    public static void DrawNumber(Gl2dDraw gl2ddraw, long num, Gl2dImage[] NumberImage, int x, int y,
        int anchor, int size, int num_gap) {
        if (NumberImage != null) {
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i] != null && NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // The width comes from GetNumberWidth, so the anchor shift matches the measured row
            // exactly.
            float w = GetNumberWidth(gl2ddraw, num, NumberImage, size, num_gap);
            float h = NumberImage[0].mHeight * size / 100;
            // Digits are placed from the least significant one leftward, so the anchor bits turn x
            // into the row's right end. Bit 16 adds half the width, bit 4 or anchor 0 adds the
            // full width, and otherwise x is already the right end. Bits 32 and 2 raise y by half
            // or all of the digit height.
            if ((anchor & 16) == 16) {
                x += w / 2.0f;
            }
            if ((anchor & 32) == 32) {
                y -= h / 2.0f;
            }
            if ((anchor & 4) == 4 || anchor == 0) {
                x += w;
            }
            if ((anchor & 2) == 2) {
                y -= h;
            }
            // Only the magnitude is drawn, and no minus image is ever placed.
            long tmp = StaticTools.ABS(num);
            if (tmp == 0) {
                float ww = NumberImage[0].mWidth * size / 100;
                gl2ddraw.DrawImageScale(NumberImage[0], x, y, ww, h, 9, 0.0f, 0.0f, 999.0f, 999.0f);
            } else {
                // Digits are taken least significant first. After each one, x moves left by that
                // digit's width plus num_gap, so 305 draws 5, then 0, then 3, from right to left.
                while (tmp > 0) {
                    float ww = NumberImage[(int) (tmp % 10)].mWidth * size / 100;
                    gl2ddraw.DrawImageScale(NumberImage[(int) (tmp % 10)], x, y, ww, h, 9, 0.0f,
                        0.0f, 999.0f, 999.0f);
                    tmp = tmp / 10;
                    x -= ww + num_gap;
                }
            }
        }
    }

    public static int GetNumberWidth(long num, VertexPackage vertex_package, int vertex_index,
        int size, int num_gap) {
        // Same rule as the image version, but digit d's width is the W of the texture rectangle at
        // vertex_index + d. Zero is measured with the rectangle of digit 0.
        int w = 0;

        long tmp = Math.abs(num);
        if (tmp == 0) {
            w = (int) (w + vertex_package.GetTextureOffsetXYWH(0 + vertex_index).W * size / 100.0f) + num_gap;
        } else {
            while (tmp > 0) {
                w = (int) (w + vertex_package.GetTextureOffsetXYWH((int) (tmp % 10) + vertex_index).W * size
                    / 100.0f) + num_gap;
                tmp = tmp / 10;
            }
        }
        return w - num_gap;
    }

    public static void DrawNumber(long num, VertexPackage vertex_package, int vertex_index, int x,
        int y, int anchor, int size, int num_gap, DynamicObject parent) {
        float scale_w = 1.0f;
        float scale_h = 1.0f;
        float dx_pos = 0.0f;
        float dy_pos = 0.0f;
        // Without a parent both scale factors stay 1, so the row keeps the size passed in.
        if (parent != null) {
            scale_w = parent.GetScaleX();
            scale_h = parent.GetScaleY();
            dx_pos = (parent.GetScreenW() - (parent.GetScreenW() * scale_w)) / 2;
            dy_pos = (parent.GetScreenH() - (parent.GetScreenH() * scale_h)) / 2;
        }

        // Size is multiplied by the parent's vertical scale before measuring, so w and h follow
        // the scaled size. The extents used for anchoring then also apply scale_w and scale_h.
        size = (int) (size * scale_h);
        float w = GetNumberWidth(num, vertex_package, vertex_index, size, num_gap);
        float h = (vertex_package.GetTextureOffsetXYWH(0 + vertex_index).H * size) / 100.0f;
        float xywh_w = w * scale_w;
        float xywh_h = h * scale_h;

        float xywh_x = x;
        float xywh_y = y;

        // Uses the same anchor rules as the image-based DrawNumber, but applied to the scaled
        // width and height, so x ends at the right end of the scaled row.
        if ((anchor & 16) == 16) {
            xywh_x += xywh_w / (float) 2;
        }
        if ((anchor & 32) == 32) {
            xywh_y -= xywh_h / (float) 2;
        }
        if ((anchor & 4) == 4 || anchor == 0) {
            xywh_x += xywh_w;
        }
        if ((anchor & 2) == 2) {
            xywh_y -= xywh_h;
        }

        size = (int) (size * scale_h);

        long tmp = StaticTools.ABS(num);
        // Zero gives one Put call for digit 0's rectangle. The texture rectangle and the scaled
        // width and height are passed so the quad shows that digit's region of the texture.
        if (tmp == 0) {
            float ww =
                (vertex_package.GetTextureOffsetXYWH(0 + vertex_index).W * size) / 100.0f;
            XYWH texcoord = vertex_package.GetTextureOffsetXYWH(0 + vertex_index);
            int color = 0x00FFFFFF;
            vertex_package.Put(xywh_x, xywh_y, 0.0f, ww, xywh_h, 9, texcoord.X, texcoord.Y,
                texcoord.W, texcoord.H, 0.0f, color, 1.0f);
        } else {
            // Works like the image version: one Put per digit from right to left, with x stepping
            // left by the digit's width plus num_gap.
            while (tmp > 0) {
                float ww =
                    (vertex_package.GetTextureOffsetXYWH((int) (tmp % 10) + vertex_index).W * size) / 100.0f;

                XYWH texcoord = vertex_package.GetTextureOffsetXYWH((int) (tmp % 10) + vertex_index);
                int color = 0x00FFFFFF;
                vertex_package.Put(xywh_x, xywh_y, 0.0f, ww, xywh_h, 9, texcoord.X,
                    texcoord.Y, texcoord.W, texcoord.H, 0.0f, color, 1.0f);

                tmp = tmp / 10;
                xywh_x -= ww + num_gap;
            }
        }
    }

    /**
     * [설명]: 이미지 그리기에 필요한 함수 ( 가로 넓이를 리턴 )
     *
     */
    public static int GetImageWidth(Gl2dDraw gl2ddraw, Gl2dImage img, int size) {
        // Loads the texture if needed and scales the width by size/100. Size 100 keeps the native
        // width and 50 halves it.
        if (img.mTexture == -1) {
            img.Load();
        }
        float w = img.mWidth * size / 100;
        return (int) w;
    }

    /**
     * [설명]: 이미지를 그리고 가로 넓이를 리턴
     *
     */
    public static int DrawImage(Gl2dDraw gl2ddraw, Gl2dImage img, int x, int y, int align, int size) {
        // Draws the image at the scaled size, passing align through to DrawImageScale. It returns
        // the scaled width so callers can move x past the image.
        if (img.mTexture == -1) {
            img.Load();
        }
        float w = img.mWidth * size / 100;
        float h = img.mHeight * size / 100;
        gl2ddraw.DrawImageScale(img, x, y, w, h, align, 0.0f, 0.0f, 9999.0f, 9999.0f);
        return (int) w;
    }

    /**
     * [설명]: 숫자 뒤에 텍스트 이미지가 붙는 그리기에 필요한 함수
     *
     */
    public static int GetNumberPostWidth(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage TextImage, int size, int num_gap, int text_gap) {
        int width = 0;
        // Returns -1 when either image set is null, so callers can tell that nothing was measured.
        if (NumberImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // The total is the digit row, then text_gap, then the scaled text image, which is the
            // order DrawNumberPost places them in.
            width +=
                GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap) + text_gap
                    + TextImage.mWidth * size / 100;
        } else {
            width = -1;
            return width;
        }

        return width;
    }

    public static void DrawNumberPost(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage TextImage, int x, int y, int align, int size, int num_gap, int text_gap) {
        int width = 0, height = 0;
        if (NumberImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // Unlike DrawNumber, the align bits here move x to the left edge. Bit 16 subtracts
            // half the width and bit 8 the full width. Bits 32 and 2 lift y by half or all of the
            // text image height.
            width = GetNumberPostWidth(gl2ddraw, point, NumberImage, TextImage, size, num_gap, text_gap);
            height = ((int) TextImage.mHeight * size / 100);
            if ((align & 16) == 16) {
                x -= width >> 1;
            }
            if ((align & 8) == 8) {
                x -= width;
            }
            if ((align & 32) == 32) {
                y -= height >> 1;
            }
            if ((align & 2) == 2) {
                y -= height;
            }

            // DrawNumber with anchor 0 adds the full row width to posx itself, so posx is the left
            // edge of the digits here.
            int posx = x;
            DrawNumber(gl2ddraw, point, NumberImage, posx, y, 0, size, num_gap);

            // Moves past the digits and the gap to where the text image starts.
            posx += GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap) + text_gap;
            int ww = (int) TextImage.mWidth * size / 100;
            int hh = (int) TextImage.mHeight * size / 100;
            // Centers the text image vertically against the digit height. With digits 40 tall and
            // text 20 tall at size 100, the offset is (40 - 20) / 2 = 10.
            int hh2 = (((int) NumberImage[0].mHeight * size) / 100 - hh) / 2;
            gl2ddraw.DrawImageScale(TextImage, posx, y + hh2, ww, hh, 0, 0.0f, 0.0f, 999.0f, 999.0f);
        } else {
            return;
        }
    }

    /**
     * [설명]: 텍스트 이미지가 숫자 앞에 들어가는 그리기에 필요한 함수
     *
     */
    public static int GetNumberPreWidth(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage TextImage, int size, int num_gap, int text_gap) {
        int width = 0;
        if (NumberImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // Uses the same sum as GetNumberPostWidth, because the text image and a single gap are
            // added whichever side they sit on.
            width +=
                GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap)
                    + (TextImage.mWidth * size / 100) + text_gap;
        } else {
            width = -1;
            return width;
        }

        return width;
    }

    public static void DrawNumberPre(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage TextImage, int x, int y, int align, int size, int num_gap, int text_gap) {
        int width = 0, height = 0;
        if (NumberImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            width = GetNumberPreWidth(gl2ddraw, point, NumberImage, TextImage, size, num_gap, text_gap);
            // The height for vertical alignment comes from the digit image here, not from the text
            // image as in DrawNumberPost.
            height = (int) (NumberImage[0].mHeight * size) / 100;
            if ((align & 16) == 16) {
                x -= width >> 1;
            }
            if ((align & 8) == 8) {
                x -= width;
            }
            if ((align & 32) == 32) {
                y -= height >> 1;
            }
            if ((align & 2) == 2) {
                y -= height;
            }

            // The text image goes first at the left edge. Then x moves past its width and
            // text_gap, and the digits are drawn with anchor 0 from that left edge.
            int posx = x;
            int ww = (int) TextImage.mWidth * size / 100;
            int hh = (int) TextImage.mHeight * size / 100;
            int hh2 = (((int) NumberImage[0].mHeight * size) / 100 - hh) / 2;
            gl2ddraw.DrawImageScale(TextImage, posx, y + hh2, ww, hh, 0, 0.0f, 0.0f, 999.0f, 999.0f);

            posx += ww;
            posx += text_gap;

            DrawNumber(gl2ddraw, point, NumberImage, posx, y, 0, size, num_gap);
        } else {
            return;
        }
    }

    /**
     * [설명]: 빈자리에 0 들어가는 그리기에 필요한 함수
     *
     */

    public static int GetFilledNumberWidth(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        int filled, int size, int num_gap) {
        int width = 0;
        // The digit count sets how many leading zeros are needed to reach `filled` digits.
        int count = GetNumberCount(point);
        if (NumberImage != null) {
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            width += GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap);
            // Each missing digit adds one scaled zero width plus num_gap. Point 7 with filled 3
            // adds two zero slots. Numbers with filled digits or more get no padding.
            if (filled - count > 0) {
                width += NumberImage[0].mWidth * size / 100.0f * (filled - count);
                width += (filled - count) * num_gap;
            }
        } else {
            width = -1;
            return width;
        }
        return width;
    }

    public static void DrawNumberFilled(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        int filled, int x, int y, int align, int size, int num_gap) {

        long width = 0, height;
        int count = GetNumberCount(point);
        if (NumberImage != null) {
            int i;
            for (i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // posx here just carries `filled` into the width call.
            int posx = filled;
            width = GetFilledNumberWidth(gl2ddraw, point, NumberImage, posx, size, num_gap);
            height = (int) (NumberImage[0].mHeight * size) / 100;
            // Same align rules as DrawNumberPost: x and y become the top-left corner of the padded
            // row.
            if ((align & 16) == 16) {
                x -= width >> 1;
            }
            if ((align & 8) == 8) {
                x -= width;
            }
            if ((align & 32) == 32) {
                y -= height >> 1;
            }
            if ((align & 2) == 2) {
                y -= height;
            }
            int posx1 = x;
            // Draws one zero for each missing digit from left to right, moving by the zero's width
            // plus num_gap each time.
            if (filled > count) {
                for (i = count; i < filled; i++) {
                    DrawNumber(gl2ddraw, 0, NumberImage, posx1, y, 0, size, 0);
                    // number, Number Image, x, y, align, size ,xgap
                    posx1 += GetNumberWidth(gl2ddraw, 0, NumberImage, size, 0) + num_gap;
                    // num, number image, size, xgap
                }
                // Mirroring lets tmp % 10 produce the most significant digit first. The loop runs
                // count times instead of until tmp reaches zero, so zeros lost by mirroring still
                // draw: 120 mirrors to 21 and draws 1, 2, then 0.
                int tmp = (int) GetMirrorNumber((int) point);
                for (i = 0; i < count; i++) {
                    DrawNumber(gl2ddraw, tmp % 10, NumberImage, posx1, y, 0, size, 0);
                    posx1 += GetNumberWidth(gl2ddraw, tmp % 10, NumberImage, size, 0) + num_gap;
                    tmp = tmp / 10;
                }
            } else {
                // When no padding is needed, the number is drawn as a plain row from the left
                // edge.
                DrawNumber(gl2ddraw, point, NumberImage, posx1, y, 0, size, num_gap);
            }
        } else {
            return;
        }
    }

    public static int GetTimeImageWidth(Gl2dDraw gl2ddraw, long mili_time, Gl2dImage[] img_number,
        Gl2dImage img_colon, int size, int num_gap, int text_gap) {
        // Turns milliseconds into whole seconds, then into minutes and seconds. 125000 gives 125
        // seconds, so minute 2 and second 5. Minutes are not wrapped at 60.
        int time = (int) mili_time / 1000, minute = time / 60, second = time % 60;

        for (int i = 0; i < img_number.length; i++) {
            if (img_number[i].mTexture == -1) {
                img_number[i].Load();
            }
        }
        if (img_colon.mTexture == -1) {
            img_colon.Load();
        }
        // Matches the DrawTimeImage layout: minutes, gap, colon, then one more gap, then the
        // seconds padded to two digits.
        return GetNumberPostWidth(gl2ddraw, minute, img_number, img_colon, size, num_gap, text_gap)
            + GetFilledNumberWidth(gl2ddraw, second, img_number, 2, size, num_gap) + text_gap;
    }

    public static void DrawTimeImage(Gl2dDraw gl2ddraw, long mili_time, Gl2dImage[] img_number,
        Gl2dImage img_colon, int x, int y, int align, int size, int num_gap, int text_gap) {
        long width, height;
        int time = (int) mili_time / 1000, minute = time / 60, second = time % 60;
        for (int i = 0; i < img_number.length; i++) {
            if (img_number[i].mTexture == -1) {
                img_number[i].Load();
            }
        }
        if (img_colon.mTexture == -1) {
            img_colon.Load();
        }

        int posx = size;
        // posx only carries size into the width call.
        width = GetTimeImageWidth(gl2ddraw, mili_time, img_number, img_colon, posx, num_gap, text_gap);
        height = (int) (img_number[0].mHeight * size) / 100;
        if ((align & 16) == 16) {
            x -= width >> 1;
        }
        if ((align & 8) == 8) {
            x -= width;
        }
        if ((align & 32) == 32) {
            y -= height >> 1;
        }
        if ((align & 2) == 2) {
            y -= height;
        }

        // Draws the minutes and colon from the left edge, moves past them plus text_gap, then
        // draws the two-digit seconds, so 125000 shows as 2:05.
        int posx1 = x;
        DrawNumberPost(gl2ddraw, minute, img_number, img_colon, posx1, y, 0, size, num_gap, text_gap);
        posx1 += GetNumberPostWidth(gl2ddraw, minute, img_number, img_colon, size, num_gap, text_gap)
            + text_gap;
        DrawNumberFilled(gl2ddraw, second, img_number, 2, posx1, y, 0, size, num_gap);
    }

    public static int GetTimeHourImageWidth(Gl2dDraw gl2ddraw, long mili_time,
        Gl2dImage[] img_number, Gl2dImage img_colon, int size, int num_gap, int text_gap) {
        // 3725000 ms gives 3725 seconds, so hour 1 with 125 left over, which is minute 2 and
        // second 5. Hours are not wrapped.
        int time = (int) mili_time / 1000;
        int hour = time / 3600;
        int hour_time = time % 3600;
        int minute = hour_time / 60;
        int second = hour_time % 60;

        for (int i = 0; i < img_number.length; i++) {
            if (img_number[i].mTexture == -1) {
                img_number[i].Load();
            }
        }
        if (img_colon.mTexture == -1) {
            img_colon.Load();
        }
        int nPosWidth = GetNumberPostWidth(gl2ddraw, hour, img_number, img_colon, size, num_gap,text_gap);
        int nFillWidth1 = GetFilledNumberWidth(gl2ddraw, minute, img_number, 2, size, num_gap);
        int nImageWidth = GetImageWidth(gl2ddraw, img_colon, size);
        int nFillWidth2 = GetFilledNumberWidth(gl2ddraw, second, img_number, 2, size, num_gap);

        // The three text_gap values sit after the first colon, after the minutes and after the
        // second colon. The gap between the hour and the first colon is already inside nPosWidth.
        return nPosWidth + nFillWidth1 + nImageWidth + nFillWidth2 + text_gap * 3;
    }

    public static void DrawTimeHourImage(Gl2dDraw gl2ddraw, long mili_time, Gl2dImage[] img_number,
        Gl2dImage img_colon, int x, int y, int align, int size, int num_gap, int text_gap) {
        long width, height;
        int time = (int) mili_time / 1000;
        int hour = time / 3600;
        int hour_time = time % 3600;
        int minute = hour_time / 60;
        int second = hour_time % 60;

        for (int i = 0; i < img_number.length; i++) {
            if (img_number[i].mTexture == -1)
                img_number[i].Load();
        }
        if (img_colon.mTexture == -1)
            img_colon.Load();

        int posx = size;
        width = GetTimeHourImageWidth(gl2ddraw, mili_time, img_number, img_colon, posx, num_gap, text_gap);
        height = (int) (img_number[0].mHeight * size) / 100;
        if ((align & 16) == 16) {
            x -= width >> 1;
        }
        if ((align & 8) == 8) {
            x -= width;
        }
        if ((align & 32) == 32) {
            y -= height >> 1;
        }
        if ((align & 2) == 2) {
            y -= height;
        }

        // Draws the hour and first colon, then the padded minutes, the second colon drawn
        // directly, and the padded seconds, adding text_gap after each piece so the layout matches
        // GetTimeHourImageWidth. 3725000 shows as 1:02:05.
        int posx1 = x;
        DrawNumberPost(gl2ddraw, hour, img_number, img_colon, posx1, y, 0, size, num_gap, text_gap);
        posx1 += GetNumberPostWidth(gl2ddraw, hour, img_number, img_colon, size, num_gap, text_gap)
            + text_gap;
        DrawNumberFilled(gl2ddraw, minute, img_number, 2, posx1, y, 0, size, num_gap);
        posx1 += GetFilledNumberWidth(gl2ddraw, minute, img_number, 2, size, num_gap) + text_gap;
        DrawImage(gl2ddraw, img_colon, posx1, y, 0, size);
        posx1 += GetImageWidth(gl2ddraw, img_colon, size) + text_gap;
        DrawNumberFilled(gl2ddraw, second, img_number, 2, posx1, y, 0, size, num_gap);

    }

    /**
     * [설명]: 숫자 사이사이 쉼표를 넣는다
     *
     */
    public static int GetNumberCommaWidth(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage CommaImage, int size, int num_gap, int text_gap) {
        int comma_w = 0;
        if (CommaImage.mTexture == -1)
            CommaImage.Load();
        for (int i = 0; i < NumberImage.length; i++) {
            if (NumberImage[i].mTexture == -1)
                NumberImage[i].Load();
        }
        // Each comma counts as its scaled width plus two text_gap values, and this is added to the
        // plain digit row width. 1234567 gets 2 commas.
        comma_w =
            (int) (GetCommaCount(point) * (CommaImage.mWidth * size / 100 + (text_gap * 2)));
        return GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap) + comma_w;
    }

    public static int DrawNumberComma(Gl2dDraw gl2ddraw, long num, Gl2dImage[] NumberImage,
        Gl2dImage CommaImage, int x, int y, int anchor, int size, int num_gap, int text_gap) {
        if (NumberImage != null && CommaImage != null) {
            if (CommaImage.mTexture == -1) {
                CommaImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            // Same anchor rules as DrawNumber: x becomes the right end of the row that includes
            // the commas.
            int w = GetNumberCommaWidth(gl2ddraw, num, NumberImage, CommaImage, size, num_gap, text_gap);
            int h = (int) NumberImage[0].mHeight * size / 100;
            if ((anchor & 16) == 16) {
                x += w >> 1;
            }
            if ((anchor & 32) == 32) {
                y -= h >> 1;
            }
            if ((anchor & 4) == 4 || anchor == 0) {
                x += w;
            }
            if ((anchor & 2) == 2) {
                y -= h;
            }

            // cnt counts the digits in the current group of three. On the fourth digit a comma is
            // drawn first, and cnt is reset to 1 so that digit starts the next group. 1234567
            // draws 7, 6, 5, comma, 4, 3, 2, comma, 1, and no comma follows the last digit.
            int cnt = 0;
            long tmp = Math.abs(num);
            if (tmp == 0) {
                int ww = (int) NumberImage[0].mWidth * size / 100;
                gl2ddraw.DrawImageScale(NumberImage[0], x, y, ww, h, 9, 0.0f, 0.0f, 999.0f, 999.0f);
            } else {
                while (tmp > 0) {
                    cnt++;
                    if (cnt == 4) {
                        if (tmp > 0) {
                            // The comma's y sits below the digits' y by the digit height minus
                            // half the comma height.
                            DrawCommaImage(
                                gl2ddraw,
                                CommaImage,
                                x,
                                (int) (y + h - CommaImage.mHeight * size / 100.0f / 2),
                                9, size);
                            // After the comma, x steps left by the comma width plus one text_gap.
                            // It is already one num_gap left of the previous digit.
                            x -= CommaImage.mWidth * size / 100.0f + text_gap;
                        }
                        cnt = 1;
                    }
                    int ww = (int) NumberImage[(int) (tmp % 10)].mWidth * size / 100;
                    gl2ddraw.DrawImageScale(NumberImage[(int) (tmp % 10)], x, y, ww, h, 9, 0.0f,
                        0.0f, 999.0f, 999.0f);
                    tmp = tmp / 10;
                    x -= ww + num_gap;
                }
            }
            // Returns the measured width so callers can move past the whole row.
            return w;
        }
        return 0;
    }

    public static void DrawCommaImage(Gl2dDraw gl2ddraw, Gl2dImage CommaImage, int x, int y,
        int anchor, int size) {
        if (CommaImage.mTexture == -1) {
            CommaImage.Load();
        }
        // The comma is scaled like the digits and drawn with the anchor the caller gives.
        float ww = CommaImage.mWidth * size / 100.0f;
        float hh = CommaImage.mHeight * size / 100.0f;
        gl2ddraw.DrawImageScale(CommaImage, x, y, ww, hh, anchor, 0.0f, 0.0f, 999.0f, 999.0f);
    }

    /**
     * [설명]: 쉼표가 포함된 숫자 앞에 텍스트 이미지가 들어가는 그리기에 필요한 함수
     *
     */
    public static int GetNumberCommaPreWidth(Gl2dDraw gl2ddraw, long point,
        Gl2dImage[] NumberImage, Gl2dImage CommaImage, Gl2dImage TextImage, int size, int num_gap,
        int text_gap, int comma_gap) {
        int width = 0;
        // Returns -1 if any of the three image sets is null. comma_gap goes into
        // GetNumberCommaWidth as its text_gap, so the comma spacing uses comma_gap while text_gap
        // only separates the text image from the number.
        if (NumberImage != null && CommaImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            width +=
                GetNumberCommaWidth(gl2ddraw, point, NumberImage, CommaImage, size, num_gap,
                    comma_gap) + (TextImage.mWidth * size / 100) + text_gap;
        } else {
            width = -1;
            return width;
        }

        return width;
    }

    public static void DrawNumberCommaPre(Gl2dDraw gl2ddraw, long point, Gl2dImage[] NumberImage,
        Gl2dImage CommaImage, Gl2dImage TextImage, int x, int y, int align, int size, int num_gap,
        int text_gap, int comma_gap) {
        int width = 0, height = 0;
        if (NumberImage != null && CommaImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            if (CommaImage.mTexture == -1) {
                CommaImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }
            width =
                GetNumberCommaPreWidth(gl2ddraw, point, NumberImage, CommaImage, TextImage, size,
                    num_gap, text_gap, comma_gap);
            height = (int) TextImage.mHeight * size / 100;
            if ((align & 16) == 16) {
                x -= width >> 1;
            }
            if ((align & 8) == 8) {
                x -= width;
            }
            if ((align & 32) == 32) {
                y -= height >> 1;
            }
            if ((align & 2) == 2) {
                y -= height;
            }

            // The text image goes at the left edge, and the comma row starts after its width and
            // text_gap, drawn with anchor 0 from there.
            int posx = x;
            int ww = (int) TextImage.mWidth * size / 100;
            int hh = (int) TextImage.mHeight * size / 100;
            int hh2 = (((int) NumberImage[0].mHeight * size) / 100 - hh) / 2;

            gl2ddraw.DrawImageScale(TextImage, posx, y + hh2, ww, hh, 0, 0.0f, 0.0f, 999.0f, 999.0f);
            posx += ww;
            posx += text_gap;

            DrawNumberComma(gl2ddraw, point, NumberImage, CommaImage, posx, y, 0, size, num_gap,
                comma_gap);

        } else {
            return;
        }
    }

    /**
     * @brief : 소수점 아래 자릿수까지 포함한 숫자의 가로 넓이를 구한다.
     * @param point
     *            : 소수점을 뺀 정수 값
     * @param point_pos
     *            : 음수일 때 소수점 아래 자릿수 (0 이상이면 일반 숫자)
     * @return : -1 일때는 이미지가 없는 경우
     */
    public static int getPointNumberWidth(Gl2dDraw gl2ddraw, long point, int point_pos,
        Gl2dImage[] NumberImage, Gl2dImage TextImage, int size, int num_gap, int text_gap) {
        int width = 0;
        if (NumberImage != null && TextImage != null) {
            if (TextImage.mTexture == -1) {
                TextImage.Load();
            }
            for (int i = 0; i < NumberImage.length; i++) {
                if (NumberImage[i].mTexture == -1) {
                    NumberImage[i].Load();
                }
            }

            // Every digit slot uses image 0's width, so this measure assumes equally wide digits
            // instead of summing each digit's own width.
            int num_width = (int) (NumberImage[0].mWidth * size / 100) + num_gap; // 숫자의 가로넓이를 넣어준다.
            if (point_pos < 0) {
                // Example: point 12345 with point_pos -2 gives lower_num 100 and integer part num
                // 123.
                double lower_num = Math.pow(10, WipiTools.ABS(point_pos)); // 소수점 아래자리수
                int num = (int) (point / lower_num);

                // An integer part of zero adds no width here.
                if (num > 0) {
                    width = width + (int) (StaticTools.getNumberCount(num) * num_width) - num_gap;
                }
                // 소수점 아래 자릿수 계산
                if (lower_num > 0) {
                    // The fraction slots, plus the scaled point image and a text_gap on each side
                    // of it, are added after the integer part.
                    long temp_count = StaticTools.getNumberCount((int) lower_num) - 1;

                    int comma_w = (int) (temp_count * num_width) - num_gap;
                    width += comma_w + (TextImage.mWidth * size / 100);
                    width += text_gap + text_gap;
                }
            } else {
                // A point_pos of zero or more is measured as a plain integer.
                width += GetNumberWidth(gl2ddraw, point, NumberImage, size, num_gap);
            }
        } else {
            width = -1; // 이미지 x
        }
        return width;
    }

    public static void DrawPointNumber(Gl2dDraw gl2ddraw, long num, int point_pos,
        Gl2dImage[] img_num, Gl2dImage image_point, int x, int y, int align, int size, int num_gap, int text_gap) {

        if (img_num != null && image_point != null) {
            // A point_pos of zero or more skips the decimal layout and falls back to DrawNumber
            // with the same align.
            if (point_pos < 0) {
                if (image_point.mTexture == -1) {
                    image_point.Load();
                }
                for (int i = 0; i < img_num.length; i++) {
                    if (img_num[i].mTexture == -1) {
                        img_num[i].Load();
                    }
                }
                int width = getPointNumberWidth(gl2ddraw, num, point_pos, img_num, image_point, size, num_gap, text_gap);
                int height = (int) img_num[0].mHeight * size / 100;
                // Same anchor rules as DrawNumber, so x becomes the right end of the whole row.
                if ((align & 16) == 16) {
                    x += width / 2;
                }
                if ((align & 32) == 32) {
                    y -= height / 2;
                }
                if ((align & 4) == 4 || align == 0) {
                    x += width;
                }
                if ((align & 2) == 2) {
                    y -= height;
                }

                double point = Math.pow(10, WipiTools.ABS(point_pos));
                // The fraction digits are num modulo 10^k. 12305 with point_pos -2 gives 5.
                int tmp = (int) (num % point);

                int count = (int) StaticTools.getNumberCount((long) point) - 1;
                int ww;
                // The loop runs a fixed number of times. Once tmp reaches 0, the remaining passes
                // draw image 0, so a fraction of 05 keeps its leading zero.
                while (count > 0) {
                    ww = (int) img_num[(tmp % 10)].mWidth * size / 100;
                    gl2ddraw.DrawImageScale(img_num[(tmp % 10)], x, y, ww, height, 9,
                            0.0f, 0.0f, 999.0f, 999.0f);
                    x -= ww + num_gap;
                    tmp = tmp / 10;
                    count--;
                }
                // When there is a fraction, the last step already moved x left by num_gap. Adding
                // it back and subtracting text_gap makes the space before the point text_gap.
                if (num % point > 0) { // 소수점 아래 자릿수가 있다면
                    x += num_gap;
                    x -= text_gap;
                }
                ww = (int) image_point.mWidth * size / 100;
                int hh = (int) image_point.mHeight * size / 100;
                // The point's y sits below the digits' y by the digit height minus half the point
                // height.
                gl2ddraw.DrawImageScale(image_point, x, y + height - hh / 2,
                        ww, hh, 9,
                        0.0f, 0.0f, 999.0f, 999.0f); // 소수점 찍기
                x -= ww;
                x -= text_gap;

                // The integer part is the quotient, 123 for 12305 with -2, drawn right to left
                // after the point and a text_gap.
                tmp = (int) (num / point); // 정수 부분

                count = (int) StaticTools.getNumberCount(tmp);
                while (count > 0) {
                    ww = (int) img_num[(tmp % 10)].mWidth * size / 100;
                    gl2ddraw.DrawImageScale(img_num[(tmp % 10)], x, y, ww, height, 9,
                            0.0f, 0.0f, 999.0f, 999.0f);
                    x -= ww + num_gap;
                    tmp = tmp / 10;
                    count--;
                }
            } else {
                DrawNumber(gl2ddraw, num, img_num, x, y, align, size, num_gap);
            }

        }
    }

}
