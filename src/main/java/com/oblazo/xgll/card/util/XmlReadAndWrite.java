/*
 * Turns template XML read from a stream into a Template holding background settings, user photo
 * layers with outline points, decoration layers, and text items with their watermarks. Both static
 * methods drive an Android XmlPull parser through one event loop. Each start tag creates an object
 * or fills the current one, and each matching end tag adds the finished item to its list or hands
 * the list to its owner. A label string remembers the section opened last, so shared tag names
 * such as Width, Left or SrcPath reach the right object. The first method builds the background
 * colour from separate parts and also accepts MainContent; the second reads a ready colour string
 * and an explicit UserLayerList.
 */
package com.oblazo.xgll.card.util;

import android.util.Xml;

import com.oblazo.xgll.card.model.entity.Frame;
import com.oblazo.xgll.card.model.entity.LayerItem;
import com.oblazo.xgll.card.model.entity.Template;
import com.oblazo.xgll.card.model.entity.TextItem;
import com.oblazo.xgll.card.model.entity.Watermark;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static methods and no fields; each call makes its own parser and working variables,
 * so calls share no state.
 */
public class XmlReadAndWrite {

    /**
     * 用于解析Assets文件夹里的模板xml
     *
     * @param is 输入流
     * @return 解析出的Template
     */
    public static Template xmlAssetsPullPaser(InputStream is) {
        // Working state for one parse: the Template being filled, the lists and items currently
        // open, and label, the name of the section opened last. No end tag resets any of these, so
        // label keeps its value until another section's start tag changes it.
        Template template = null;
        List<LayerItem> parentList = null;
        List<LayerItem> list = null;
        List<TextItem> textList = null;
        TextItem textItem = null;
        List<Watermark> watermarkList = null;
        Watermark watermark = null;
        // photoPuzzle serves both user layers and LayerList items; the start tag seen last decides
        // which object receives the following Left, Top and other layer values.
        LayerItem photoPuzzle = null;
        String label = null;
        // XmlPull本身提供了解析的基本模板
        XmlPullParser parser = Xml.newPullParser();
        // Any failure lands in the catch below and returns null instead of
        // throwing. That includes a number that does not parse, or a tag read before its owning
        // list or item has been opened.
        try {
            // The encoding is passed in as UTF-8. The stream is read here but never closed, so
            // closing it stays with the caller.
            parser.setInput(is, "UTF-8");
            // 事件类型（开始段、结束段、文本）
            int eventType = parser.getEventType();
            // Colour parts in ARGB order: index 0 alpha, 1 red, 2 green, 3 blue. The array lives
            // for the whole document and starts at zero, so a part that never appears counts as 0.
            int[] backgroundColor = new int[4];
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Read before the switch, so in the START_TAG and END_TAG cases it names the tag
                // just entered or left.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so template exists before
                        // any tag is handled.
                        template = new Template();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Version".equals(name)) {
                            // Each value tag is read the same way: next() moves onto the element's
                            // text and getText returns it. Integer.parseInt and Float.parseFloat
                            // do not trim, so a number with surrounding spaces or a line break
                            // throws and the whole call returns null. After the text is consumed,
                            // the loop's own next() lands on the value's end tag, which no end-tag
                            // branch matches.
                            parser.next();
                            template.setVersion(Integer.parseInt(parser.getText()));
                        } else if ("TemplateName".equals(name)) {
                            parser.next();
                            template.setTemplateName(parser.getText());
                        } else if ("Type".equals(name)) {
                            parser.next();
                            template.setType(Integer.parseInt(parser.getText()));
                        }else if ("Background".equals(name)) {
                            // From here Width, Height and SrcPath fill the template itself; the
                            // label stays Background until a MainContent, UserLayerItem,
                            // LayerList, TextList or WatermarkList start replaces it.
                            label = "Background";
                        }else if ("BackgroundType".equals(name)) {
                            // BackgroundType is not tied to any label, so it is read wherever it
                            // appears.
                            parser.next();
                            template.setBackgroundType(Integer.parseInt(parser.getText()));
                        } else if ("Background".equals(label) && "Width".equals(name)) {
                            parser.next();
                            template.setWidth(Integer.parseInt(parser.getText()));
                        } else if ("Background".equals(label) && "Height".equals(name)) {
                            parser.next();
                            template.setHeight(Integer.parseInt(parser.getText()));
                        } else if ("Background".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            template.setSrcPath(parser.getText());
                        } else if ("SrcColorR".equals(name)) {
                            // The four colour tags are not tied to the Background label either, so
                            // a colour part anywhere in the document lands in the array; the array
                            // is only turned into a string when Background closes.
                            parser.next();
                            backgroundColor[1] = Integer.parseInt(parser.getText());
                        } else if ("SrcColorG".equals(name)) {
                            parser.next();
                            backgroundColor[2] = Integer.parseInt(parser.getText());
                        } else if ("SrcColorB".equals(name)) {
                            parser.next();
                            backgroundColor[3] = Integer.parseInt(parser.getText());
                        } else if ("SrcColorA".equals(name)) {
                            parser.next();
                            backgroundColor[0] = Integer.parseInt(parser.getText());
                        } else if ("MainContent".equals(name) || "UserLayerItem".equals(name)) {
                            // Only the first MainContent or UserLayerItem creates the user layer
                            // list, hands it to the template and sets the label; every later one
                            // reuses that list. A later one that comes after a LayerList or
                            // TextList start keeps that other label, so its Shape, Width, Height
                            // and ClipRegionPoint are not read.
                            if (parentList == null) {
                                label = "UserLayerList";
                                parentList = new ArrayList<>();
                                template.setUserLayerList(parentList);
                            }
                            photoPuzzle = new LayerItem();
                        } else if ("UserLayerList".equals(label) && "Shape".equals(name)) {
                            // Under this label Left and Top are parsed as floats, while Shape,
                            // CornerRadius, Width and Height are integers.
                            parser.next();
                            photoPuzzle.setShape(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "CornerRadius".equals(name)) {
                            parser.next();
                            photoPuzzle.setCornerRadius(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Left".equals(name)) {
                            parser.next();
                            photoPuzzle.setLeft(Float.parseFloat(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            photoPuzzle.setTop(Float.parseFloat(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Width".equals(name)) {
                            parser.next();
                            photoPuzzle.setWidth(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Height".equals(name)) {
                            parser.next();
                            photoPuzzle.setHeight(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "ClipRegionPoint".equals(name)) {
                            parser.next();
                            // Kept as raw text here; it is split into points only when the layer
                            // closes.
                            photoPuzzle.setClipRegionPoint(parser.getText());
                        } else if ("LayerList".equals(name)) {
                            // Each LayerList start begins a fresh list and its end tag hands that
                            // list to the template, so with two LayerList sections each
                            // setLayerList call receives only its own section's items.
                            label = "LayerList";
                            list = new ArrayList<>();
                        } else if ("LayerItem".equals(name)) {
                            // Creates the object without changing the label, so its fields are
                            // read only while the label is LayerList.
                            photoPuzzle = new LayerItem();
                        } else if ("LayerList".equals(label) && "Left".equals(name)) {
                            // This section reads Left, Top, ScaleRate and RotateAngle as floats
                            // and CanMove as an integer; it has no Width or Height branch, so such
                            // tags inside a LayerItem are ignored.
                            parser.next();
                            photoPuzzle.setLeft(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            photoPuzzle.setTop(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "CanMove".equals(name)) {
                            parser.next();
                            photoPuzzle.setCanMove(Integer.parseInt(parser.getText()));
                        } else if ("LayerList".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            photoPuzzle.setSrcPath(parser.getText());
                        } else if ("LayerList".equals(label) && "ScaleRate".equals(name)) {
                            parser.next();
                            photoPuzzle.setScale(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "RotateAngle".equals(name)) {
                            parser.next();
                            photoPuzzle.setDegree(Float.parseFloat(parser.getText()));
                        } else if ("TextList".equals(name)) {
                            // Works like LayerList: a fresh list at the start, handed to the
                            // template at the end tag.
                            label = "TextList";
                            textList = new ArrayList<>();
                        } else if ("TextItem".equals(name)) {
                            textItem = new TextItem();
                        } else if ("TextList".equals(label) && "Left".equals(name)) {
                            parser.next();
                            // Text positions are parsed as integers, unlike layer positions, so a
                            // value such as 12.5 makes the whole parse return null.
                            textItem.setLeft(Integer.parseInt(parser.getText()));
                        } else if ("TextList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            textItem.setTop(Integer.parseInt(parser.getText()));
                        } else if ("WatermarkList".equals(name)) {
                            // The label stays WatermarkList after this section closes, so Left and
                            // Top of this TextItem or any later one are no longer read until
                            // another section starts.
                            label = "WatermarkList";
                            watermarkList = new ArrayList<>();
                        } else if ("Watermark".equals(name)) {
                            // Only creates the object; SrcPath and Text are read while the label
                            // is WatermarkList.
                            watermark = new Watermark();
                        } else if ("WatermarkList".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            watermark.setSrcPath(parser.getText());
                        } else if ("WatermarkList".equals(label) && "Text".equals(name)) {
                            parser.next();
                            watermark.setText(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags finish objects: items go into their lists, and lists go to the
                        // template or to a text item.
                        if ("Background".equals(name)) {
                            // The colour string is built only when some part is nonzero;
                            // otherwise the template keeps whatever colour it had. A zero alpha is
                            // left out, giving the six-digit form. For A=255, R=16, G=32, B=64 the
                            // result is "#ff102040"; with A=0 it is "#102040". A part above 255
                            // produces more than two digits.
                            if(backgroundColor[0] != 0 || backgroundColor[1] != 0
                                    || backgroundColor[2] != 0 || backgroundColor[3] != 0){
                                // 每个颜色分量补足两位十六进制
                                StringBuilder builder = new StringBuilder();
                                builder.append("#")
                                        .append(backgroundColor[0] == 0 ? "" : String.format("%02x",
                                                backgroundColor[0]))
                                        .append(String.format("%02x", backgroundColor[1]))
                                        .append(String.format("%02x", backgroundColor[2]))
                                        .append(String.format("%02x", backgroundColor[3]));
                                template.setBackgroundColor(builder.toString());
                            }
                        } else if ("MainContent".equals(name) || "UserLayerItem".equals(name)) {
                            // Builds the layer's outline when it closes. Without ClipRegionPoint
                            // the four corners of its box are used in the order (left, top),
                            // (right, top), (right, bottom), (left, bottom): Left 10, Top 20,
                            // Width 100, Height 50 gives (10,20), (110,20), (110,70), (10,70).
                            List<Frame> frameList = new ArrayList<>();
                            if (photoPuzzle.getClipRegionPoint() == null) {
                                for (int i = 0; i < 4; i++) {
                                    Frame frame = new Frame();
                                    switch (i) {
                                        case 0:
                                            frame.setAbscissa(photoPuzzle.getLeft());
                                            frame.setOrdinate(photoPuzzle.getTop());
                                            break;
                                        case 1:
                                            frame.setAbscissa(photoPuzzle.getLeft() + photoPuzzle
                                                    .getWidth());
                                            frame.setOrdinate(photoPuzzle.getTop());
                                            break;
                                        case 2:
                                            frame.setAbscissa(photoPuzzle.getLeft() + photoPuzzle
                                                    .getWidth());
                                            frame.setOrdinate(photoPuzzle.getTop() + photoPuzzle
                                                    .getHeight());
                                            break;
                                        case 3:
                                            frame.setAbscissa(photoPuzzle.getLeft());
                                            frame.setOrdinate(photoPuzzle.getTop() + photoPuzzle
                                                    .getHeight());
                                            break;
                                        // i only runs from 0 to 3, so this branch is never taken.
                                        default:
                                            break;
                                    }
                                    frameList.add(frame);
                                }
                            } else {
                                // Otherwise the text holds x,y pairs separated by semicolons, each
                                // part parsed as an integer: "0,0;;100,0;100,50" gives (0,0),
                                // (100,0), (100,50). A pair without a comma throws an index error
                                // and a decimal throws a number format error; either makes the
                                // call return null.
                                String[] coordinate = photoPuzzle.getClipRegionPoint().split(";");
                                for (int i = 0; i < coordinate.length; i++) {
                                    // split already drops trailing empty pieces, so this check
                                    // covers empty pieces at the start or between two semicolons.
                                    if (!"".equals(coordinate[i])) {
                                        String[] frameArray = coordinate[i].split(",");
                                        Frame frame = new Frame();
                                        // Only the first two numbers of a piece are used; "1,2,3"
                                        // gives the point (1,2).
                                        frame.setAbscissa(Integer.parseInt(frameArray[0]));
                                        frame.setOrdinate(Integer.parseInt(frameArray[1]));
                                        frameList.add(frame);
                                    }
                                }
                            }
                            photoPuzzle.setFrameList(frameList);
                            // parentList is the list handed to the template when the first user
                            // layer opened.
                            parentList.add(photoPuzzle);
                        } else if ("LayerItem".equals(name)) {
                            // Adds whichever object photoPuzzle holds, the one from the latest
                            // LayerItem, MainContent or UserLayerItem start.
                            list.add(photoPuzzle);
                        } else if ("LayerList".equals(name)) {
                            template.setLayerList(list);
                        } else if ("TextList".equals(name)) {
                            template.setTextList(textList);
                        } else if ("TextItem".equals(name)) {
                            textList.add(textItem);
                        } else if ("Watermark".equals(name)) {
                            // Added to the list from the latest WatermarkList start; a Watermark
                            // outside any such section throws and the call returns null.
                            watermarkList.add(watermark);
                        } else if ("WatermarkList".equals(name)) {
                            // The watermarks go to the TextItem opened most recently, even if it
                            // has already closed. A WatermarkList before any TextItem throws, and
                            // the call returns null.
                            textItem.setWatermarkList(watermarkList);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The loop reads to the end of the document, not just to the root's end tag. A
            // failure returns null rather than a partly filled template.
            return template;
        } catch (Exception e) {
            // Callers only see null; the cause goes to standard error.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用于解析模板xml
     *
     * @param is 输入流
     * @return 解析出的Template
     */
    public static Template xmlTemplatePullPaser(InputStream is) {
        // Same working state as the assets parser; the differences are in how the background
        // colour and the user layer list are read.
        Template template = null;
        List<LayerItem> parentList = null;
        List<LayerItem> list = null;
        List<TextItem> textList = null;
        TextItem textItem = null;
        List<Watermark> watermarkList = null;
        Watermark watermark = null;
        LayerItem photoPuzzle = null;
        String label = null;
        // XmlPull本身提供了解析的基本模板
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            // 事件类型（开始段、结束段、文本）
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        template = new Template();
                        // label starts as template, so top-level Width, Height and SrcPath fill
                        // the template until the first list section changes the label. After that,
                        // such tags never reach the template again.
                        label = "template";
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Version".equals(name)) {
                            parser.next();
                            template.setVersion(Integer.parseInt(parser.getText()));
                        } else if ("TemplateName".equals(name)) {
                            parser.next();
                            template.setTemplateName(parser.getText());
                        } else if ("Type".equals(name)) {
                            parser.next();
                            template.setType(Integer.parseInt(parser.getText()));
                        } else if ("BackgroundType".equals(name)) {
                            parser.next();
                            // As in the assets parser, BackgroundType is read wherever it appears.
                            template.setBackgroundType(Integer.parseInt(parser.getText()));
                        } else if ("template".equals(label) && "Width".equals(name)) {
                            parser.next();
                            template.setWidth(Integer.parseInt(parser.getText()));
                        } else if ("template".equals(label) && "Height".equals(name)) {
                            parser.next();
                            template.setHeight(Integer.parseInt(parser.getText()));
                        } else if ("template".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            template.setSrcPath(parser.getText());
                        } else if ("BackgroundColor".equals(name)) {
                            // The colour arrives as ready text and is stored unchanged, with no
                            // building from parts.
                            parser.next();
                            template.setBackgroundColor(parser.getText());
                        } else if ("UserLayerList".equals(name)) {
                            // Each UserLayerList start begins a fresh list, so a second section's
                            // end tag hands over only that section's items.
                            label = "UserLayerList";
                            parentList = new ArrayList<>();
                        } else if ("UserLayerItem".equals(name)) {
                            // Only UserLayerItem starts a user layer here; MainContent matches no
                            // branch. A UserLayerItem with no UserLayerList before it reaches its
                            // end tag with parentList null and the call returns null.
                            photoPuzzle = new LayerItem();
                        } else if ("UserLayerList".equals(label) && "Shape".equals(name)) {
                            parser.next();
                            // These values are read only while the label is UserLayerList;
                            // positions are floats, the other numbers integers.
                            photoPuzzle.setShape(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "CornerRadius".equals(name)) {
                            parser.next();
                            photoPuzzle.setCornerRadius(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Left".equals(name)) {
                            parser.next();
                            photoPuzzle.setLeft(Float.parseFloat(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            photoPuzzle.setTop(Float.parseFloat(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Width".equals(name)) {
                            parser.next();
                            photoPuzzle.setWidth(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "Height".equals(name)) {
                            parser.next();
                            photoPuzzle.setHeight(Integer.parseInt(parser.getText()));
                        } else if ("UserLayerList".equals(label) && "ClipRegionPoint".equals(name)) {
                            parser.next();
                            photoPuzzle.setClipRegionPoint(parser.getText());
                        } else if ("LayerList".equals(name)) {
                            // A fresh list per section, handed to the template when LayerList
                            // closes.
                            label = "LayerList";
                            list = new ArrayList<>();
                        } else if ("LayerItem".equals(name)) {
                            // Reuses photoPuzzle, so the values that follow go to this item rather
                            // than to the last user layer.
                            photoPuzzle = new LayerItem();
                        } else if ("LayerList".equals(label) && "Left".equals(name)) {
                            parser.next();
                            photoPuzzle.setLeft(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            photoPuzzle.setTop(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "CanMove".equals(name)) {
                            parser.next();
                            photoPuzzle.setCanMove(Integer.parseInt(parser.getText()));
                        } else if ("LayerList".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            photoPuzzle.setSrcPath(parser.getText());
                        } else if ("LayerList".equals(label) && "ScaleRate".equals(name)) {
                            parser.next();
                            photoPuzzle.setScale(Float.parseFloat(parser.getText()));
                        } else if ("LayerList".equals(label) && "RotateAngle".equals(name)) {
                            parser.next();
                            photoPuzzle.setDegree(Float.parseFloat(parser.getText()));
                        } else if ("TextList".equals(name)) {
                            // As in the assets parser, a WatermarkList start later replaces this
                            // label, and text positions after it are no longer read.
                            label = "TextList";
                            textList = new ArrayList<>();
                        } else if ("TextItem".equals(name)) {
                            textItem = new TextItem();
                        } else if ("TextList".equals(label) && "Left".equals(name)) {
                            parser.next();
                            textItem.setLeft(Integer.parseInt(parser.getText()));
                        } else if ("TextList".equals(label) && "Top".equals(name)) {
                            parser.next();
                            textItem.setTop(Integer.parseInt(parser.getText()));
                        } else if ("WatermarkList".equals(name)) {
                            // Sets the label for SrcPath and Text; it is never reset when the
                            // watermarks close.
                            label = "WatermarkList";
                            watermarkList = new ArrayList<>();
                        } else if ("Watermark".equals(name)) {
                            watermark = new Watermark();
                        } else if ("WatermarkList".equals(label) && "SrcPath".equals(name)) {
                            parser.next();
                            watermark.setSrcPath(parser.getText());
                        } else if ("WatermarkList".equals(label) && "Text".equals(name)) {
                            parser.next();
                            watermark.setText(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Same outline rule as the assets parser: four box corners when
                        // ClipRegionPoint is absent, otherwise semicolon-separated integer x,y
                        // pairs with empty pieces skipped.
                        if ("UserLayerItem".equals(name)) {
                            List<Frame> frameList = new ArrayList<>();
                            if (photoPuzzle.getClipRegionPoint() == null) {
                                for (int i = 0; i < 4; i++) {
                                    Frame frame = new Frame();
                                    switch (i) {
                                        case 0:
                                            frame.setAbscissa(photoPuzzle.getLeft());
                                            frame.setOrdinate(photoPuzzle.getTop());
                                            break;
                                        case 1:
                                            frame.setAbscissa(photoPuzzle.getLeft() + photoPuzzle
                                                    .getWidth());
                                            frame.setOrdinate(photoPuzzle.getTop());
                                            break;
                                        case 2:
                                            frame.setAbscissa(photoPuzzle.getLeft() + photoPuzzle
                                                    .getWidth());
                                            frame.setOrdinate(photoPuzzle.getTop() + photoPuzzle
                                                    .getHeight());
                                            break;
                                        case 3:
                                            frame.setAbscissa(photoPuzzle.getLeft());
                                            frame.setOrdinate(photoPuzzle.getTop() + photoPuzzle
                                                    .getHeight());
                                            break;
                                        default:
                                            break;
                                    }
                                    frameList.add(frame);
                                }
                            } else {
                                // For "5,5;60,5;30,40" this gives (5,5), (60,5), (30,40).
                                String[] coordinate = photoPuzzle.getClipRegionPoint().split(";");
                                for (int i = 0; i < coordinate.length; i++) {
                                    if (!"".equals(coordinate[i])) {
                                        String[] frameArray = coordinate[i].split(",");
                                        Frame frame = new Frame();
                                        frame.setAbscissa(Integer.parseInt(frameArray[0]));
                                        frame.setOrdinate(Integer.parseInt(frameArray[1]));
                                        frameList.add(frame);
                                    }
                                }
                            }
                            photoPuzzle.setFrameList(frameList);
                            // Added to parentList now; the template gets the list only when
                            // UserLayerList closes.
                            parentList.add(photoPuzzle);
                        } else if ("UserLayerList".equals(name)) {
                            // Until this end tag the template has no user layer list. A document
                            // that fails anywhere returns null.
                            template.setUserLayerList(parentList);
                        } else if ("LayerItem".equals(name)) {
                            // Any layer fields tagged here were read only under the LayerList
                            // label; a LayerItem outside that section adds an object with nothing
                            // set, or throws if no list was ever opened.
                            list.add(photoPuzzle);
                        } else if ("LayerList".equals(name)) {
                            template.setLayerList(list);
                        } else if ("TextList".equals(name)) {
                            template.setTextList(textList);
                        } else if ("TextItem".equals(name)) {
                            textList.add(textItem);
                        } else if ("Watermark".equals(name)) {
                            watermarkList.add(watermark);
                        } else if ("WatermarkList".equals(name)) {
                            // Attaches to the most recently opened TextItem, as in the assets
                            // parser; without one the call returns null.
                            textItem.setWatermarkList(watermarkList);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return template;
        } catch (Exception e) {
            // Any error, including a missing list or item, ends in null with the stack trace on
            // standard error.
            e.printStackTrace();
            return null;
        }
    }

}
