/*
 * Parses a VAST document on a background thread and resolves each wrapper ad by loading and
 * parsing the document its tag URI names. parseBytes parses the bytes and starts resolveWrapper
 * for every ad under a latch with one count per ad. It waits up to timeoutSeconds, then delivers
 * either the first recorded error or a new Vast whose wrapper ads carry their chained documents.
 * collectAds walks such a tree to gather impressions.
 */
package jp.obnotia.sscore.vast;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import result.TaskResult;

import vast.error.VastException;

import vast.model.Ad;
import vast.model.Vast;
import vast.model.Wrapper;

public final class VastManager {

    public static final VastManager instance = new VastManager();

    public static VastManager getInstance() {
        return instance;
    }

    public final ExecutorService executor;

    /**
     * Read when each wait starts, so a change affects later parses only.
     */
    public long timeoutSeconds = 15L;

    public VastManager() {
        // Daemon threads do not keep the process alive; each parse occupies one thread while it
        // waits on the latch.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            thread.setName("VastManager-" + thread.getId());
            return thread;
        });
    }

    public void parse(String data, VastLoadable loader, OnVastParseListener listener) {
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        parseAsync(dataBytes, listener, loader);
    }

    public final void parseAsync(byte[] data, OnVastParseListener listener, VastLoadable loader) {
        executor.submit(() -> parseBytes(data, listener, loader));
    }

    private void parseBytes(byte[] data, OnVastParseListener listener, VastLoadable loader) {
        final Vast vast;
        try {
            vast = VastParser.parse(data);
        } catch (VastException exception) {
            listener.onVastParsed(TaskResult.failure(exception));
            return;
        }

        final List<Ad> ads = vast.getAds();
        // resolveWrapper counts down once per ad, either at once or in the load callback's
        // finally; with no ads the count starts at zero and await returns at once.
        final CountDownLatch latch = new CountDownLatch(ads.size());
        final ConcurrentLinkedQueue<VastException> queue = new ConcurrentLinkedQueue<>();
        final VastLoadable effectiveLoader = loader != null ? loader : new HttpVastLoader();
        final ConcurrentHashMap<Integer, Ad> resolvedAds = new ConcurrentHashMap<>();

        for (int i = 0; i < ads.size(); i++) {
            final int index = i;
            final Ad ad = ads.get(index);

            resolveWrapper(index, ad, effectiveLoader, latch, queue, resolvedAds);
        }

        boolean completed = false;
        try {
            // After a timeout, loads still running write into resolvedAds and queue, but failure
            // has already been reported and nothing reads them.
            completed = latch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            listener.onVastParsed(TaskResult.failure(VastException.parseError("VAST parsing was interrupted.")));
            return;
        }

        if (!completed) {
            listener.onVastParsed(TaskResult.failure(VastException.parseError("VAST parsing timed out.")));
            return;
        }

        TaskResult deliverResult;
        // Errors are queued in completion order, so this is the first load to fail, not the lowest
        // index; any error fails the whole parse.
        final VastException frontError = queue.peek();
        if (frontError != null) {
            deliverResult = TaskResult.failure(frontError);
        } else {
            // Resolved ads replace originals by index; with ads [inline, wrapper], only index 1 is
            // replaced.
            final ArrayList<Ad> resolvedList = new ArrayList<>(vast.getAds());
            for (Map.Entry<Integer, Ad> entry : resolvedAds.entrySet()) {
                resolvedList.set(entry.getKey(), entry.getValue());
            }
            Vast updatedVast = vast.toBuilder().setAds(resolvedList).build();
            deliverResult = TaskResult.success(updatedVast);
        }
        listener.onVastParsed(deliverResult);
    }

    public static void resolveWrapper(
        int index,
        Ad ad,
        VastLoadable loader,
        CountDownLatch latch,
        ConcurrentLinkedQueue<VastException> queue,
        ConcurrentHashMap<Integer, Ad> resolvedAds
    ) {
        final Wrapper wrapper = ad.getWrapper();
        // Ads without a wrapper, with a blank tag URI or with a malformed URL stay as parsed and
        // are counted down without an error.
        if (wrapper == null) {
            latch.countDown();
            return;
        }

        final String tagUrlStr = wrapper.getVastAdTagUri();
        if (tagUrlStr == null || tagUrlStr.trim().isEmpty()) {
            latch.countDown();
            return;
        }

        final URL url;
        try {
            url = new URL(tagUrlStr);
        } catch (MalformedURLException e) {
            latch.countDown();
            return;
        }

        // Only one level is resolved: the chained Vast is parsed, but its own wrappers are not
        // followed. A result with neither body nor error records nothing, so that ad stays
        // unresolved without failing the parse.
        VastParser.parseFromUrl(url, loader, result -> {
            try {
                result.body.ifPresentOrElse(
                    vastObj -> {
                        Vast vast = (Vast) vastObj;
                        Wrapper updatedWrapper = wrapper.toBuilder()
                            .setChainedVast(vast)
                            .build();
                        Ad updatedAd = ad.toBuilder()
                            .setWrapper(updatedWrapper)
                            .build();
                        resolvedAds.put(index, updatedAd);
                    },
                    () -> {
                        result.error.ifPresent(err -> queue.add((VastException) err));
                    }
                );
            } finally {
                latch.countDown();
            }
        });
    }

    /**
     * For a wrapper, its own impressions come first, then those collected recursively from its
     * chained Vast; a wrapper without one adds only its own, and an ad with neither inline nor
     * wrapper adds none.
     */
    public List collectAds(Vast vast) {
        ArrayList impressions = new ArrayList<>();
        for (Ad ad : (List<Ad>) vast.getAds()) {
            List adImpressions = null;
            if (ad.getInline() != null) {
                adImpressions = ad.getInline().getImpressions();
            } else if (ad.getWrapper() != null) {
                impressions.addAll(ad.getWrapper().getImpressions());

                Vast chainedVast = ad.getWrapper().getChainedVast();
                if (chainedVast != null) {
                    List chainedImpressions = collectAds(chainedVast);
                    adImpressions = chainedImpressions;
                } else {
                    continue;
                }
            } else {
                continue;
            }
            impressions.addAll(adImpressions);
        }
        return impressions;
    }
}
