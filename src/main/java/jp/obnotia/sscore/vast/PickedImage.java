/*
 * Turns SAX events for a VAST ad document into an immutable Vast model. Callers read the result
 * from the public vast and error fields once parsing ends, and one handler can be reused because
 * startDocument resets all state. Each lookup checks only the top of the builder stack. Grouping
 * elements that push no builder, such as MediaFiles or TrackingEvents, are therefore transparent:
 * their children reach the nearest enclosing builder. A value whose expected builder is not on top
 * is silently dropped rather than reported.
 */
package jp.obnotia.sscore.vast;

import java.util.ArrayDeque;

import jp.obnotia.sscore.type.Optional;

import vast.model.Ad;
import vast.model.AdSystem;
import vast.model.Companion;
import vast.model.CompanionAds;
import vast.model.Creative;
import vast.model.ErrorTracking;
import vast.model.Impression;
import vast.model.InLine;
import vast.model.Linear;
import vast.model.MediaFile;
import vast.model.NonLinear;
import vast.model.StaticResource;
import vast.model.TrackingEvent;
import vast.model.Vast;
import vast.model.VideoClicks;
import vast.model.Wrapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that assembles a {@link Vast} document from VAST XML.
 * Container elements push a builder onto the stack when they open and are popped and attached
 * to their parent builder when they close; leaf elements write their text into the builder on top.
 */
final class PickedImage extends DefaultHandler {
    /**
     * Null until the closing VAST tag builds it, and reset to null by startDocument. It stays null
     * if the document has no VAST root or the root builder was not on top when it closed.
     */
    public Vast vast;
    /**
     * Holds the most recent exception passed to error or fatalError, so an earlier error is
     * overwritten by a later one. Warnings are not recorded, because warning is inherited from
     * DefaultHandler.
     */
    public SAXParseException error;

    /**
     * Shared character buffer for the element being read. It is cleared on every start tag, so on
     * an end tag it holds only the text seen since the latest opening tag. That is the leaf's own
     * content for elements without children.
     */
    public final StringBuilder text = new StringBuilder();
    /**
     * Holds builders only, with the head as the top; push, peek and pop all act on the head. It is
     * raw-typed, so entries are checked and cast through pop and peek.
     */
    public final ArrayDeque stack = new ArrayDeque();
    /**
     * Gets one entry per start tag, including elements the handler ignores. endElement can then
     * always take the attributes of the element that is closing, whatever its depth.
     */
    public final ArrayDeque attributesStack = new ArrayDeque();

    /**
     * A Creative can sit under either InLine or Wrapper. Both lookups run, but only the one
     * matching the builder on top attaches the built creative.
     */
    private void bindCreative(Creative.CreativeBuilder b) {
        this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder in) -> in.addCreative(b.build()));
        this.<Wrapper.Builder>peek(Wrapper.Builder.class).ifPresent((Wrapper.Builder w) -> w.addCreative(b.build()));
    }

    private void bindInLine(InLine.Builder b) {
        this.<Ad.AdBuilder>peek(Ad.AdBuilder.class).ifPresent((Ad.AdBuilder a) -> a.setInline(b.build()));
    }

    private void bindLinear(Linear.Builder b) {
        this.<Creative.CreativeBuilder>peek(Creative.CreativeBuilder.class).ifPresent((Creative.CreativeBuilder c) -> c.setLinear(b.build()));
    }

    private void bindNonLinear(NonLinear.Builder b) {
        this.<Creative.CreativeBuilder>peek(Creative.CreativeBuilder.class).ifPresent((Creative.CreativeBuilder c) -> c.setNonLinear(b.build()));
    }

    private void setVast(Vast.Builder b) {
        this.vast = b.build();
    }

    private void bindVideoClicks(VideoClicks.Builder b) {
        this.<Linear.Builder>peek(Linear.Builder.class).ifPresent((Linear.Builder l) -> l.setVideoClicks(b.build()));
    }

    private void bindWrapper(Wrapper.Builder b) {
        this.<Ad.AdBuilder>peek(Ad.AdBuilder.class).ifPresent((Ad.AdBuilder l) -> l.setWrapper(b.build()));
    }

    private void bindAd(Ad.AdBuilder b) {
        this.<Vast.Builder>peek(Vast.Builder.class).ifPresent((Vast.Builder a) -> a.addAd(b.build()));
    }

    private void bindCompanion(Companion.CompanionBuilder b) {
        this.<CompanionAds.CompanionAdsBuilder>peek(CompanionAds.CompanionAdsBuilder.class).ifPresent((CompanionAds.CompanionAdsBuilder c) -> c.addCompanion(b.build()));
    }

    private void bindCompanionAds(CompanionAds.CompanionAdsBuilder b) {
        this.<Creative.CreativeBuilder>peek(Creative.CreativeBuilder.class).ifPresent((Creative.CreativeBuilder c) -> c.setCompanionAds(b.build()));
    }

    /**
     * Removes and returns the top builder only when it is an instance of clazz. Otherwise the
     * stack is left untouched and the result is empty, so a mismatched closing tag cannot pop a
     * parent's builder.
     */
    public final <T> Optional<T> pop(Class<T> clazz) {
        if (!this.stack.isEmpty() && clazz.isInstance(this.stack.peek())) {
            return Optional.of(clazz.cast(this.stack.pop()));
        }

        return Optional.empty();
    }

    /**
     * Same type test as pop but non-destructive. Leaf elements use it to write into the enclosing
     * builder without disturbing nesting.
     */
    public final <T> Optional<T> peek(Class<T> clazz) {
        if (!this.stack.isEmpty() && clazz.isInstance(this.stack.peek())) {
            return Optional.of(clazz.cast(this.stack.peek()));
        }

        return Optional.empty();
    }

    public PickedImage() {
    }

    // Returns null when the attribute is missing or is neither "true" nor "false".
    public static Boolean parseBoolean(Attributes a, String k) {
        // The comparison is case-insensitive, so "TRUE" yields true while "yes" or "1" yields
        // null.
        final String v = a.getValue(k);

        if ("true".equalsIgnoreCase(v)) {
            return true;
        } else if ("false".equalsIgnoreCase(v)) {
            return false;
        }

        return null;
    }

    /**
     * SAX may split one text node across several calls, so the chunks are appended, not assigned.
     */
    @Override public void characters(char ch[], int start, int length) {
        this.text.append(ch, start, length);
    }

    @Override public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here keeps text written before a child element out of the child's own value.
        this.text.setLength(0);
        // SAX parsers may reuse the Attributes object once startElement returns, so a copy is kept
        // for use in endElement.
        final AttributesImpl a = new AttributesImpl(attributes);
        this.attributesStack.push(a);

        switch (qName) {
            case "VAST":
                this.stack.push(new Vast.Builder(Optional.of(attributes.getValue("version")).orElse("")));
                break;
            case "Ad":
                this.stack.push(new Ad.AdBuilder());
                break;
            case "Wrapper":
                this.stack.push(new Wrapper.Builder());
                break;
            case "InLine":
                this.stack.push(new InLine.Builder());
                break;
            case "Creative": {
                // adId and sequence are passed through as raw strings and may be null when absent.
                this.stack.push(new Creative.CreativeBuilder().setAdId(attributes.getValue("adId")).setSequence(attributes.getValue("sequence")));
                break;
            }
            case "Linear": {
                this.stack.push(new Linear.Builder());
                break;
            }
            case "NonLinear": {
                // Size and duration attributes stay unparsed strings. The two flags go through
                // parseBoolean, so a missing or unrecognised value becomes null.
                this.stack.push(new NonLinear.Builder()
                        .setWidth(attributes.getValue("width"))
                        .setHeight(attributes.getValue("height"))
                        .setExpandedWidth(attributes.getValue("expandedWidth"))
                        .setExpandedHeight(attributes.getValue("expandedHeight"))
                        .setScalable(parseBoolean(attributes, "scalable"))
                        .setMaintainAspectRatio(parseBoolean(attributes, "maintainAspectRatio"))
                        .setMinSuggestedDuration(attributes.getValue("minSuggestedDuration"))
                        .setApiFramework(attributes.getValue("apiFramework")));
                break;
            }
            case "CompanionAds": {
                this.stack.push(new CompanionAds.CompanionAdsBuilder());
                break;
            }
            case "Companion": {
                final String width;
                final String height;
                // A Companion without width or height gets no builder, though its attributes were
                // already pushed. Its closing tag then finds no CompanionBuilder on top and
                // attaches nothing. Its child resources and click data see the CompanionAds
                // builder instead, so they are dropped as well.
                if ((width = attributes.getValue("width")) == null || (height = attributes.getValue("height")) == null) {
                    return;
                }

                this.stack.push(new Companion.CompanionBuilder(width, height)
                        .setId(attributes.getValue("id"))
                        .setAssetWidth(attributes.getValue("assetWidth"))
                        .setAssetHeight(attributes.getValue("assetHeight"))
                        .setExpandedWidth(attributes.getValue("expandedWidth"))
                        .setExpandedHeight(attributes.getValue("expandedHeight"))
                        .setApiFramework(attributes.getValue("apiFramework"))
                        .setAdSlotId(attributes.getValue("adSlotID")));
                break;
            }
            case "VideoClicks": {
                this.stack.push(new VideoClicks.Builder());

                break;
            }
        }
    }

    @Override public void endElement(String uri, String localName, String qName) {
        // Trimming removes the indentation and newlines around values. For example, "\n
        // 00:00:30\n" becomes "00:00:30".
        final String text = this.text.toString().trim();
        // This pairs with the push in startElement, so the entry taken belongs to the element now
        // closing.
        final AttributesImpl attributes = (AttributesImpl) this.attributesStack.poll();

        // The stack is empty only when there are more end events than start events. Such an event
        // is ignored instead of failing on a missing attribute set.
        if (attributes == null) {
            return;
        }

        switch (qName) {
            case "ClickThrough": {
                this.<VideoClicks.Builder>peek(VideoClicks.Builder.class).ifPresent((VideoClicks.Builder l) -> l.setClickThrough(text));
                break;
            }
            case "AdTitle": {
                this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder i) -> i.setAdTitle(text));
                break;
            }
            case "Description": {
                this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder i) -> i.setDescription(text));
                break;
            }
            case "Duration": {
                this.<Linear.Builder>peek(Linear.Builder.class).ifPresent((Linear.Builder l) -> l.setDuration(text));
                break;
            }
            case "CustomClick": {
                this.<VideoClicks.Builder>peek(VideoClicks.Builder.class).ifPresent((VideoClicks.Builder l) -> l.addCustomClick(text));
                break;
            }
            case "ClickTracking": {
                this.<VideoClicks.Builder>peek(VideoClicks.Builder.class).ifPresent((VideoClicks.Builder l) -> l.addClickTracking(text));
                break;
            }
            case "AdSystem": {
                // The version attribute is optional. The same AdSystem goes to whichever of
                // Wrapper or InLine is on top.
                final AdSystem system = new AdSystem.AdSystemBuilder(text).setVersion(attributes.getValue("version")).build();
                this.<Wrapper.Builder>peek(Wrapper.Builder.class).ifPresent((Wrapper.Builder w) -> w.setAdSystem(system));
                this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder i) -> i.setAdSystem(system));
                break;
            }
            case "CompanionClickThrough": {
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder l) -> l.setClickThrough(text));
                break;
            }
            case "CompanionClickTracking": {
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder l) -> l.addClickTracking(text));
                break;
            }
            case "MediaFile": {
                final String type;
                final String delivery;
                final MediaFile file;
                // type and delivery are required. Without either, the media file is skipped
                // entirely and nothing is added to the Linear builder.
                if ((type = attributes.getValue("type")) == null || (delivery = attributes.getValue("delivery")) == null) {
                    return;
                }

                // The trimmed element text becomes the media URI. Note the constructor order:
                // delivery first, then type.
                file = new MediaFile.Builder(delivery, type, text)
                        .setWidth(attributes.getValue("width"))
                        .setHeight(attributes.getValue("height"))
                        .setCodec(attributes.getValue("codec"))
                        .setId(attributes.getValue("id"))
                        .setBitrate(attributes.getValue("bitrate"))
                        .setMinBitrate(attributes.getValue("minBitrate"))
                        .setMaxBitrate(attributes.getValue("maxBitrate"))
                        .setScalable(parseBoolean(attributes, "scalable"))
                        .setMaintainAspectRatio(parseBoolean(attributes, "maintainAspectRatio"))
                        .setApiFramework(attributes.getValue("apiFramework"))
                        .build();

                // MediaFiles pushes no builder, so a MediaFile nested in it still sees the Linear
                // builder on top.
                this.<Linear.Builder>peek(Linear.Builder.class).ifPresent((Linear.Builder l) -> {
                    l.addMediaFile(file);
                });
                break;
            }
            case "Impression": {
                // The id attribute is optional. The impression is added to InLine or Wrapper,
                // whichever encloses it directly.
                final Impression impression = new Impression.ImpressionBuilder(text).setId(attributes.getValue("id")).build();
                this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder i) -> i.addImpression(impression));
                this.<Wrapper.Builder>peek(Wrapper.Builder.class).ifPresent((Wrapper.Builder w) -> w.addImpression(impression));
                break;
            }
            case "Tracking": {
                final String event;
                final TrackingEvent tracking;
                // A Tracking element without an event attribute is discarded.
                if ((event = attributes.getValue("event")) == null) {
                    return;
                }

                // The same event is offered to a Linear or a Companion builder. Trackings under
                // other parents, such as a NonLinear, find neither on top and are ignored.
                tracking = new TrackingEvent.Builder(event, text).build();
                this.<Linear.Builder>peek(Linear.Builder.class).ifPresent((Linear.Builder l) -> l.addTrackingEvent(tracking));
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder l) -> l.addTrackingEvent(tracking));
                break;
            }
            case "IFrameResource": {
                // Resource text goes to a NonLinear or a Companion, whichever is on top.
                this.<NonLinear.Builder>peek(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> n.setIFrameResource(text));
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder n) -> n.setIFrameResource(text));
                break;
            }
            case "HTMLResource": {
                this.<NonLinear.Builder>peek(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> n.setHtmlResource(text));
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder n) -> n.setHtmlResource(text));
                break;
            }
            case "StaticResource": {
                final String creativeType;
                final StaticResource resource;
                // creativeType is required to build a StaticResource; otherwise the resource is
                // skipped.
                if ((creativeType = attributes.getValue("creativeType")) == null) {
                    return;
                }

                resource = new StaticResource.Builder(creativeType, text).build();
                this.<NonLinear.Builder>peek(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> n.setStaticResource(resource));
                this.<Companion.CompanionBuilder>peek(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder n) -> n.setStaticResource(resource));
                break;
            }
            case "Error": {
                // An Error directly under the VAST root finds a Vast builder on top, not InLine or
                // Wrapper, so it is not stored.
                final ErrorTracking errorTracking = new ErrorTracking.ErrorTrackingBuilder(text).build();
                this.<InLine.Builder>peek(InLine.Builder.class).ifPresent((InLine.Builder in) -> {
                    in.addError(errorTracking);
                });
                this.<Wrapper.Builder>peek(Wrapper.Builder.class).ifPresent((Wrapper.Builder in) -> {
                    in.addError(errorTracking);
                });
                break;
            }
            case "NonLinearClickThrough": {
                this.<NonLinear.Builder>peek(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> n.setNonLinearClickThrough(text));
                break;
            }
            case "NonLinearClickTracking": {
                this.<NonLinear.Builder>peek(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> n.addNonLinearClickTracking(text));
                break;
            }
            case "VASTAdTagURI": {
                this.<Wrapper.Builder>peek(Wrapper.Builder.class).ifPresent((Wrapper.Builder w) ->
                        w.setVastAdTagUri(text)
                );
                break;
            }
            // Worked order for a Linear inside a Creative: closing Linear pops the Linear builder,
            // which leaves the Creative builder on top. bindLinear then sets the built Linear on
            // it. Each container case below follows this pattern one level up.
            case "Linear": {
                this.<Linear.Builder>pop(Linear.Builder.class).ifPresent((Linear.Builder l) -> {
                    bindLinear(l);
                });
                break;
            }
            case "Creative": {
                this.<Creative.CreativeBuilder>pop(Creative.CreativeBuilder.class).ifPresent((Creative.CreativeBuilder c) -> {
                    bindCreative(c);
                });
                break;
            }
            case "InLine": {
                this.<InLine.Builder>pop(InLine.Builder.class).ifPresent((InLine.Builder n) -> {
                    bindInLine(n);
                });
                break;
            }
            case "Wrapper": {
                this.<Wrapper.Builder>pop(Wrapper.Builder.class).ifPresent((Wrapper.Builder w) ->
                        bindWrapper(w)
                );
                break;
            }
            case "VideoClicks": {
                this.<VideoClicks.Builder>pop(VideoClicks.Builder.class).ifPresent((VideoClicks.Builder l) -> {
                    bindVideoClicks(l);
                });
                break;
            }
            case "NonLinear": {
                this.<NonLinear.Builder>pop(NonLinear.Builder.class).ifPresent((NonLinear.Builder n) -> {
                    bindNonLinear(n);
                });
                break;
            }
            case "Ad": {
                this.<Ad.AdBuilder>pop(Ad.AdBuilder.class).ifPresent((Ad.AdBuilder a) -> {
                    bindAd(a);
                });
                break;
            }
            case "VAST": {
                // Only the root close publishes a result, so a document cut off before its closing
                // VAST tag leaves vast null.
                this.<Vast.Builder>pop(Vast.Builder.class).ifPresent((Vast.Builder v) -> {
                    setVast(v);
                });
                break;
            }
            case "Companion": {
                this.<Companion.CompanionBuilder>pop(Companion.CompanionBuilder.class).ifPresent((Companion.CompanionBuilder c) -> {
                    bindCompanion(c);
                });
                break;
            }
            case "CompanionAds": {
                this.<CompanionAds.CompanionAdsBuilder>pop(CompanionAds.CompanionAdsBuilder.class).ifPresent((CompanionAds.CompanionAdsBuilder c) -> {
                    bindCompanionAds(c);
                });
                break;
            }
        }
    }

    /**
     * Resetting here makes the handler reusable. The previous result and error are discarded when
     * a new parse begins.
     */
    @Override public void startDocument() throws SAXException {
        super.startDocument();

        this.text.setLength(0);
        this.stack.clear();
        this.attributesStack.clear();
        this.vast = null;
        this.error = null;
    }

    /**
     * Builders and attributes left over from unbalanced input are dropped, while vast and error
     * are kept for the caller to read.
     */
    @Override public void endDocument() throws SAXException {
        super.endDocument();

        this.text.setLength(0);
        this.stack.clear();
        this.attributesStack.clear();
    }

    /**
     * The exception is stored, not thrown. This callback does not stop the parse, so callers must
     * check the error field afterwards.
     */
    @Override public void error(SAXParseException exception) {
        this.error = exception;
    }

    @Override public void fatalError(SAXParseException exception) {
        this.error = exception;
    }
}
