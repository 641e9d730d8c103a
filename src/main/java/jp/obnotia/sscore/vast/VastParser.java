/*
 * Turns VAST XML bytes into a Vast model with a SAX parser, and pairs a loader with that parsing
 * for documents fetched by URL. parse maps each parser failure, any handler-reported error and a
 * handler that built no vast to a VastException. parseFromUrl runs the loader, parses its bytes on
 * the loader's callback thread and reports success or failure to the listener.
 */
package jp.obnotia.sscore.vast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.obnotia.sscore.type.Optional;

import result.TaskResult;

import vast.error.VastException;

import vast.model.Vast;

import org.xml.sax.SAXException;

abstract class VastParser {

    public static Vast parse(byte[] data) throws VastException {
        final ByteArrayInputStream stream = new ByteArrayInputStream(data);

        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // External entities are not resolved, so a document cannot pull in local files or remote resources.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException ignored) {
                // The platform parser does not support these features; it keeps its defaults.
            }
            final SAXParser saxParser = factory.newSAXParser();
            // The handler's error is checked before its vast, so a reported error wins even when a
            // vast was built.
            final PickedImage handler = new PickedImage();
            saxParser.parse(stream, handler);

            if (handler.error != null) {
                throw VastException.parseError("Failed to parse VAST XML. Error: " + handler.error);
            }

            if (handler.vast == null) {
                throw VastException.noVastElement();
            }

            return handler.vast;
        } catch (ParserConfigurationException e) {
            throw VastException.parseError("Failed to parse VAST XML. Error: " + e.getMessage());
        } catch (SAXException e) {
            throw VastException.parseError("Failed to parse VAST XML. Error: " + e.getMessage());
        } catch (IOException e) {
            throw VastException.parseError("Failed to parse VAST XML. Error: " + e.getMessage());
        }
    }

    public static void parseFromUrl(URL url, VastLoadable loader, OnVastParseListener listener) {
        loader.loadData(url, result -> {
            if (!result.isSuccess()) {
                // A failed result must carry a VastException; one with no error gets no callback
                // at all, so resolveWrapper's latch then holds until VastManager's timeout.
                result.error.ifPresent(error -> {
                    listener.onVastParsed(TaskResult.failure((VastException) error));
                });
                return;
            }

            final Vast vast;
            try {
                // The loader must deliver a byte array; an empty body is reported as a missing
                // VAST element.
                byte[] data = (byte[]) result.body.orThrow();
                vast = parse(data);
            } catch (Optional.NoValueException e) {
                listener.onVastParsed(TaskResult.failure(VastException.noVastElement()));
                return;
            } catch (VastException exception) {
                listener.onVastParsed(TaskResult.failure(exception));
                return;
            }

            listener.onVastParsed(TaskResult.success(vast));
        });
    }
}
