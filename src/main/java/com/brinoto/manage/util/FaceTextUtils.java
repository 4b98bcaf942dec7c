/*
 * Converts bracketed face names such as "[耶]" in chat text into image spans drawn from drawables.
 * A static block pairs each drawable name with its bracket text, filling the ordered faceTexts
 * list and the faceMap lookup from text to drawable name. The span builders scan text with the
 * patt regex, look each match up in faceMap, decode the drawable and attach an ImageSpan over the
 * matched range. parse escapes face text with a backslash, and zoomImage rescales bitmaps for the
 * sized variant.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.brinoto.manage.bean.FaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {  
  
    /**
     * Matches a run of ASCII letters, digits or CJK ideographs inside square brackets, e.g. "[OK]"
     * or "[开心]"; brackets holding spaces or punctuation never match.
     */
    public static String patt = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";  
    /**
     * Face entries in the order of nameId, with 64 entries because the delete entry appears twice.
     */
    public static List<FaceText> faceTexts = new ArrayList<FaceText>(64);  
    /**
     * Bracket text to drawable name; the duplicated delete entry collapses to one key, so this
     * holds 63 keys.
     */
    public static Map<String, String> faceMap = new HashMap<String, String>(64);  
    
    static {  
    	
    	// Drawable resource names in display order; each must also be a key in faceTextMap below,
    	// otherwise a null text is stored.
    	String[] nameId=
    		{
    			"emo_049","emo_022","emo_032","emo_035","emo_040","emo_039","emo_034","emo_023","emo_015","emo_05",
				"emo_063","emo_026","emo_028","emo_024","emo_061","emo_051","emo_07","emo_08","emo_036","emo_03",
				"emo_011","emo_020","emo_021","emo_052","emo_014","emo_045","emo_031","emo_037","emo_030","emo_04",
				"emo_058","emo_del","emo_02","emo_048","emo_046","emo_057","emo_044","emo_062","emo_050","emo_060",
				"emo_042","emo_047","emo_012","emo_06","emo_017","emo_010","emo_027","emo_059","emo_064","emo_054",
				"emo_01","emo_019","emo_013","emo_09","emo_025","emo_016","emo_033","emo_018","emo_041","emo_055",
				"emo_056","emo_029","emo_053","emo_del"
    		};
        Map<String,String> faceTextMap = new HashMap<String,String>(64);
        faceTextMap.put("emo_049", "[耶]"); // 0
        faceTextMap.put("emo_022", "[开心]"); // 1
        faceTextMap.put("emo_032", "[魔鬼]"); // 2
        faceTextMap.put("emo_035", "[撇嘴]"); // 3
        faceTextMap.put("emo_040", "[啤酒]"); // 4
        faceTextMap.put("emo_039", "[生气]"); // 5
        faceTextMap.put("emo_034", "[OK]"); // 6
        faceTextMap.put("emo_023", "[UP]"); // 7
        faceTextMap.put("emo_015", "[VS]"); // 8
        faceTextMap.put("emo_05", "[奋斗]"); // 9
        faceTextMap.put("emo_063", "[钱]"); // 10
        faceTextMap.put("emo_026", "[18禁]"); // 11
        faceTextMap.put("emo_028", "[么么哒]"); // 12
        faceTextMap.put("emo_024", "[苦闷]"); // 13
        faceTextMap.put("emo_061", "[郁闷]"); // 14
        faceTextMap.put("emo_051", "[眩晕]"); // 15
        faceTextMap.put("emo_07", "[大哭]"); // 16
        faceTextMap.put("emo_08", "[大笑]"); // 17
        faceTextMap.put("emo_036", "[平静]"); // 18
        faceTextMap.put("emo_03", "[傲慢]"); // 19
        faceTextMap.put("emo_011", "[愤怒]"); // 20
        faceTextMap.put("emo_020", "[惊愕]"); // 21
        faceTextMap.put("emo_021", "[纠结]"); // 22
        faceTextMap.put("emo_052", "[无言以对]"); // 23
        faceTextMap.put("emo_014", "[欢快]"); // 24
        faceTextMap.put("emo_045", "[天使]"); // 25
        faceTextMap.put("emo_031", "[广播]"); // 26
        faceTextMap.put("emo_037", "[亲亲]"); // 27
        faceTextMap.put("emo_030", "[炸弹]"); // 28
        faceTextMap.put("emo_04", "[吃惊]"); // 29
        faceTextMap.put("emo_058", "[无奈]"); // 30
        faceTextMap.put("emo_del", "[删除]"); // 31
        faceTextMap.put("emo_02", "[爱人]"); // 32
        faceTextMap.put("emo_048", "[涂指甲]"); // 33
        faceTextMap.put("emo_046", "[跳舞]"); // 34
        faceTextMap.put("emo_057", "[心]"); // 35
        faceTextMap.put("emo_044", "[太阳]"); // 36
        faceTextMap.put("emo_062", "[月亮]"); // 37
        faceTextMap.put("emo_050", "[乌云]"); // 38
        faceTextMap.put("emo_060", "[雨伞]"); // 39
        faceTextMap.put("emo_042", "[睡觉]"); // 40
        faceTextMap.put("emo_047", "[疼]"); // 41
        faceTextMap.put("emo_012", "[钢琴]"); // 42
        faceTextMap.put("emo_06", "[打游戏]"); // 43
        faceTextMap.put("emo_017", "[绘画]"); // 44
        faceTextMap.put("emo_010", "[耳机]"); // 45
        faceTextMap.put("emo_027", "[麦克风]"); // 46
        faceTextMap.put("emo_059", "[幽灵]"); // 47
        faceTextMap.put("emo_064", "[嘴唇]"); // 48
        faceTextMap.put("emo_054", "[像左看]"); // 49
        faceTextMap.put("emo_01", "[好的]"); // 50
        faceTextMap.put("emo_019", "[加油]"); // 51
        faceTextMap.put("emo_013", "[鼓掌]"); // 52
        faceTextMap.put("emo_09", "[蛋糕]"); // 53
        faceTextMap.put("emo_025", "[礼物]"); // 54
        faceTextMap.put("emo_016", "[喝彩]"); // 55
        faceTextMap.put("emo_033", "[南瓜]"); // 56
        faceTextMap.put("emo_018", "[火]"); // 57
        faceTextMap.put("emo_041", "[水滴]"); // 58
        faceTextMap.put("emo_055", "[小红花]"); // 59
        faceTextMap.put("emo_056", "[小黄花]"); // 60
        faceTextMap.put("emo_029", "[玫瑰花]"); // 61
        faceTextMap.put("emo_053", "[仙人掌]"); // 62
        faceTextMap.put("emo_del",  "[删除]"); // 63

        // Both collections are filled from the same loop, so faceTexts order follows nameId while
        // faceMap only keeps the last name per text.
        for (int i = 0; i < nameId.length; i++) {  
            faceMap.put(faceTextMap.get(nameId[i]), nameId[i]);  
            faceTexts.add(new FaceText(faceTextMap.get(nameId[i]), nameId[i])); 
        }  
    }  
    /**
     * Replacing escaped text first and then escaping it leaves every face with exactly one
     * backslash: "[耶]" becomes "\[耶]", and "\[耶]" is unescaped and then escaped back to "\[耶]".
     */
    public static String parse(String content){  
    	for (FaceText faceText : faceTexts) {
    		content = content.replace("\\" + faceText.text, faceText.text);
    		content = content.replace(faceText.text, "\\" + faceText.text);
		}
        return content;  
    }  
   
    public static SpannableString toSpannableString(Context context, String text){  
        SpannableString ss = null;
        if(!TextUtils.isEmpty(text)){
        	ss = new SpannableString(text);  
        	// The "[草稿]" marker is colored with a fixed color; the span covers its four characters
        	// from the first occurrence only.
        	int i =text.indexOf("[草稿]");
        	if(i!=-1){
        		ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#ff5232"));  
            	ss.setSpan(color, i , i+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	}
        	
        	
	        // Matches without a faceMap entry are skipped, so ordinary bracketed words stay plain
	        // text.
	        Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);  
	        Matcher matcher = pattern.matcher(text);  
	        int end = 0;  
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.outHeight = 30;
	        options.outWidth = 30;
	        while(matcher.find()){  
	            String faceText = matcher.group();   
	            String key = faceMap.get(faceText);  
	            if (!Util.checkEmpty(key)) {  
	                continue;  
	            }  
	            Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(),
	                     context.getResources().getIdentifier(key,
	                             "drawable", context.getPackageName()),options);
	            ImageSpan span = new ImageSpan(context, bitmap); 
	            // Searching from the end of the last placed face gives each repeated face its own
	            // range: in "[耶][耶]" the first spans 0 to 3 and the second 3 to 6.
	            int start = text.indexOf(faceText, end);   
	            end = start + faceText.length();  
	            if (start >= 0) {  
	            	  ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	            } 
	        }  
        }else{
        	ss = new SpannableString("");  
        }
        return ss;  
    }  
    /**
     * Same scan as toSpannableString but without the draft marker, and each bitmap is scaled to a
     * wh by wh square.
     */
    public static SpannableString toSpannableStringSize(Context context, String text,int wh){  
    	SpannableString ss = null;
        if(!TextUtils.isEmpty(text)){
        	ss = new SpannableString(text);  
	        Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);  
	        Matcher matcher = pattern.matcher(text);  
	        int end = 0;  
	        while(matcher.find()){  
	            String faceText = matcher.group();   
	            String key = faceMap.get(faceText);  
	            if (!Util.checkEmpty(key)) {  
	                continue;  
	            }  
	            BitmapFactory.Options opt = new BitmapFactory.Options(); 
	           
	            
	            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),  
	                         context.getResources().getIdentifier(key, "drawable", context.getPackageName()),opt);
	            // Scaling ignores the aspect ratio; a 60 by 40 drawable with wh 30 gets factors
	            // 0.5 and 0.75 and becomes 30 by 30.
	            bitmap = zoomImage(bitmap, wh,wh);
	            ImageSpan span = new ImageSpan(context, bitmap);  
	            int start = text.indexOf(faceText, end);   
	            end = start + faceText.length();  
	            if (start >= 0) {  
	                ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	            } 
	        }  
        }else{
        	ss = new SpannableString("");  
        }
        return ss;  
    } 
    /**
     * Builds a new bitmap by applying separate x and y scale factors with filtering on, e.g. 100
     * by 50 to 50 by 50 uses 0.5 and 1.0; a source with zero width or height gives infinite
     * factors.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  
            double newHeight) {  
        // 获取这个图片的宽和高  
        float width = bgimage.getWidth();  
        float height = bgimage.getHeight();  
        // 创建操作图片用的matrix对象  
        Matrix matrix = new Matrix();  
        // 计算宽高缩放率  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 缩放图片动作  
        matrix.postScale(scaleWidth, scaleHeight);  
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
                (int) height, matrix, true);  
        return bitmap;  
    }  
    /**
     * Adds face spans onto a span object the caller already built, so ss must hold the same text
     * for the offsets to line up; the same object is returned.
     */
    public static SpannableString toSpannableString(Context context, String text,SpannableString ss){  
        Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);  
        Matcher matcher = pattern.matcher(text);  
        int end = 0;  
        while(matcher.find()){  
            String faceText = matcher.group();   
            String key = faceMap.get(faceText);  
            // 非表情的方括号文本不做替换
            if (!Util.checkEmpty(key)) {  
                continue;  
            }  
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),  
                     context.getResources().getIdentifier(key, "drawable", context.getPackageName()),options);  
            ImageSpan span = new ImageSpan(context, bitmap);  
            int start = text.indexOf(faceText, end);   
            end = start + faceText.length();  
            if (start >= 0) {  
                ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
            } 
        }  
        return ss;  
    }  
  
}
