/*
 * Builds a graph of provider objects that supply the parts of an ad renderer, and assembles
 * renderer objects from them on request. The constructor keeps eleven of its module arguments as
 * final fields. It then creates every provider field in dependency order, each from modules, from
 * providers created earlier or from the component itself. Several providers are wrapped with
 * uv1.a, and set- and map-typed providers are put together through builder objects. Method b reads
 * provider values with get, plus the stored modules, and builds new objects around them on each
 * call. getContext and getSettingStore both derive from adUrlProvider, so b relies on construction
 * having finished.
 */
package ads.runtime.wiring;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzdsw;
import com.google.android.gms.internal.ads.zzdsz;

import d.d.a.b.c.l.k;
import ads.runtime.wiring.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The component hands itself to its own graph: the constructor wraps this in selfProvider, and
 * loaderProvider, requestLimiterProvider, delayRendererProvider, recursiveRendererProvider and
 * customRendererProvider each take that wrapper as an input.
 */
public final class RendererComponent extends jy {

  // Modules handed in at construction.
  public final st appModule;
  /**
   * These references are assigned once in the constructor and read again later by b and the
   * helpers. For example, contextModule goes through p20.a many times, clientFactory.a feeds the
   * yy0 cache, policyProvider goes straight into y31, settingsProvider into w01, and
   * requestFactory is passed unchanged to the final k.x0 call.
   */
  public final p00 configProvider;
  public final wl0 scheduler;
  public final h20 contextModule;
  public final tb1 ioExecutor;
  public final sa1 requestFactory;
  public final mx clientFactory;
  public final t81 policyProvider;
  public final x71 settingsProvider;
  public final i70 timeProvider;
  public final fb0 networkModule;
  /**
   * The provider fields are not final, but the constructor assigns each of them exactly once.
   * Reading one with get from b before the constructor has assigned it would dereference null.
   */
  public fw1<String> appIdProvider;
  public fw1<qb1> adUrlProvider;
  public fw1<Context> contextProvider;
  public fw1<bj> bidderProvider;
  public fw1<mb1> adRequestProvider;
  public fw1<r80<b30>> bannerProvider;
  public fw1<String> contextWrapper;
  public fw1<String> userAgentProvider;
  public fw1<r82> adSignalsProvider;
  public fw1<t81> policyHolderProvider;
  public fw1<bk0> adLoaderProvider;
  public fw1<r80<b30>> interstitialProvider;
  public fw1<gl0> eventProvider;
  public fw1<yk0> tokenListProvider;
  public fw1<r80<b30>> adSetProvider;
  public fw1<fm0> bidSetProvider;
  public fw1<Set<r80<b30>>> bannerSetProvider;
  public fw1<Set<r80<b30>>> bannerSetBackupProvider;
  public fw1<uk0> signalsProvider;
  public fw1<uk0> rendererProvider;
  /**
   * Holds two entries, keyed zzdor.SIGNALS and zzdor.RENDERER, which signalsGenerator consumes
   * together with adSignalsProvider.
   */
  public fw1<Map<zzdor, uk0>> signalsByTypeMap;
  public fw1<sk0> signalsGenerator;
  public fw1<Set<r80<qe1>>> qeSetProvider;
  /**
   * Raw-typed because it is built by a set builder holding a single entry, dl0.a, and is only
   * passed on to ol0.
   */
  public fw1 bundleSetProvider;
  public fw1<ml0> mlSignalProvider;
  public fw1<r80<qe1>> qeProvider;
  public fw1<Set<r80<qe1>>> qeSetBackupProvider;
  public fw1<mq0> adTrackerProvider;
  public fw1<nq0> trackerProvider;
  public fw1<r80<qe1>> qeAltProvider;
  public fw1<Set<r80<qe1>>> qeSetAltProvider;
  public fw1 eventSetProvider;
  public fw1<je1> taskRunnerProvider;
  public fw1<Context> appContextProvider;
  public fw1<ApplicationInfo> applicationInfoProvider;
  public fw1<PackageInfo> packageInfoProvider;
  public fw1<qi1<String>> stringSetProvider;
  public fw1<ej> eventLoggerProvider;
  public fw1<xa1> adRequestTypeProvider;
  public fw1<ViewGroup> viewGroupProvider;
  public fw1<yy0> adCacheProvider;
  public fw1<ri> analyticsProvider;
  public fw1<t00> adInfoProvider;
  public fw1<String> sessionIdProvider;
  public fw1<i01> adMetadataProvider;
  public fw1<lz0> adDataProvider;
  public fw1<gz0> cacheProvider;
  public fw1<Set<String>> keySetProvider;
  public fw1<r21> browserProvider;
  public fw1<tz0> tokenDataProvider;
  public fw1<r11> settingsSetProvider;
  public fw1 sizeProvider;
  public fw1<Bundle> bundleProvider;
  public fw1<z21> signalBundleProvider;
  public fw1<l11> webViewProvider;
  public fw1<u21> packageDataProvider;
  public fw1<g31> deviceDataProvider;
  public fw1<y31> viewabilityDataProvider;
  public fw1<xz0> cookieProvider;
  public fw1<r01> localeDataProvider;
  public fw1<qi1<String>> localSetProvider;
  public fw1<iz0> cacheDataProvider;
  public fw1<t31> adDataSetProvider;
  public fw1<t41> timerProvider;
  public fw1<z11> connectionProvider;
  public fw1<p31> metricsProvider;
  public fw1<v11> policyDataProvider;
  public fw1<d21> sdkProvider;
  public fw1<e01> uiProvider;
  public fw1<i11> rendererInfoProvider;
  public fw1<iw0> keyProvider;
  public fw1<k31> rendererSupplier;
  public fw1<l01> bundleSignalProvider;
  public fw1<z31> trackerDataProvider;
  public fw1<x71> settingsDataProvider;
  public fw1<w01> sessionDataProvider;
  public fw1<d31> adUnitProvider;
  /**
   * Filled from thirty-one single providers, in the same order as the sources b builds by hand for
   * its i41 collector.
   */
  public fw1<Set<j41<? extends f41<Bundle>>>> rendererSetProvider;
  public fw1<i41<Bundle>> rendererBundleProvider;
  public fw1<a20> adEventProvider;
  public fw1<eq0> requestHelperProvider;
  public fw1<gq0> requestContextProvider;
  public fw1<pq0> requestBuilderProvider;
  public fw1<kq0> requestLoaderProvider;
  public fw1<r80<b30>> bannerListProvider;
  public fw1<Set<r80<b30>>> bannerListSetProvider;
  public fw1<z20> requestStoreProvider;
  public fw1<r80<n50>> nativeProvider;
  public fw1<t10> mediaDataProvider;
  public fw1<r80<n50>> videoDataProvider;
  public fw1<r80<n50>> imageProvider;
  public fw1 mediaBundleProvider;
  public fw1<r80<n50>> assetProvider;
  public fw1<ep0> certificateProvider;
  public fw1<ov> viewabilitySetProvider;
  public fw1<yt0> validatorProvider;
  public fw1<wt0> adSetBackupProvider;
  public fw1<ra1> metadataProvider;
  public fw1<te1> rendererBuilderProvider;
  /**
   * Wraps the component instance itself rather than a module, so renderer providers can reach back
   * into this graph.
   */
  public fw1<jy> selfProvider;
  public fw1<ur0> loaderProvider;
  public fw1<cv0> signalsAdapterProvider;
  public fw1<zq0<nx>> rtbRendererProvider;
  public fw1<e50> listenerHolder;
  public fw1<hi0> adLoaderSetProvider;
  public fw1<rg1<ha1, dk>> requestMapProvider;
  public fw1<hr0> requestLimiterProvider;
  public fw1<bs0> delayRendererProvider;
  public fw1<zq0<nx>> firstPartyRendererProvider;
  public fw1<Boolean> enabledProvider;
  public fw1<h20.a_2> contextBundleProvider;
  public fw1<xv0> requestMetaProvider;
  public fw1<i70> timerSetProvider;
  public fw1<fb0> networkHolderProvider;
  public fw1<qt0> recursiveBannerProvider;
  public fw1<pr0> recursiveRendererProvider;
  public fw1<gv0<nx, fb1, is0>> thirdPartyRendererProvider;
  public fw1<zq0<nx>> recursiveSwitcherProvider;
  public fw1<k0> stateProvider;
  public fw1<mv0> customRendererProvider;
  /**
   * Seven entries keyed by renderer name, for example "CustomRenderer" mapping to
   * customRendererProvider. The map feeds rendererFactoryProvider.
   */
  public fw1<Map<String, zq0<nx>>> rendererKeyMapProvider;
  public fw1<qz<nx>> rendererFactoryProvider;
  public fw1<r80<e70>> eventCallbackProvider;
  public fw1<Set<r80<e70>>> eventCallbackSetProvider;
  public fw1<w60> resultProvider;
  public fw1<do0> adRequestInfoProvider;
  public fw1<um0> signalsMapProvider;
  public fw1<wn0> networkInfoProvider;
  public fw1<Set<r80<s30>>> signalSetProvider;
  public fw1<Set<r80<s30>>> signalSetAltProvider;
  public fw1<r80<w20>> appEventProvider;
  public fw1<Set<r80<w20>>> appEventSetProvider;
  public fw1<Set<r80<w20>>> appEventSetAltProvider;
  public fw1<r80<ka2>> impressionProvider;
  public fw1<r80<ka2>> impressionAltProvider;
  public fw1<Set<r80<ka2>>> impressionSetProvider;
  public fw1<Set<r80<ka2>>> impressionSetAltProvider;
  public fw1<r80<p30>> viewProvider;
  public fw1<r80<p30>> viewAltProvider;
  public fw1<Set<r80<p30>>> viewSetProvider;
  public fw1<Set<r80<p30>>> viewSetAltProvider;
  public fw1<Set<r80<b50>>> clickSetProvider;
  public fw1<Set<r80<a90>>> clickSetAltProvider;
  public fw1<r80<m40>> interstitialAdProvider;
  public fw1<r80<m40>> interstitialAdAltProvider;
  public fw1<r80<m40>> bannerAdProvider;
  public fw1<r80<m40>> bannerAdAltProvider;
  public fw1<Set<r80<r40>>> videoSetProvider;
  public fw1<Set<r80<d.d.a.b.a.p.a_2>>> pingSetProvider;
  public fw1<Set<r80<d.d.a.b.a.p.a_2>>> pingSetAltProvider;
  public fw1<Set<r80<d.d.a.b.a.p.a_2>>> pingSetBackupProvider;
  public fw1<r60> cookieSyncProvider;
  public fw1<Set<r80<d.d.a.b.a.u.a.m>>> trackingSetProvider;
  public fw1<Set<r80<d.d.a.b.a.m.a_2>>> trackingSetAltProvider;
  public fw1<Set<r80<k30>>> renderSetProvider;
  public fw1<kb2> pluginProvider;
  public fw1<Set<r80<m40>>> bannerAdSetProvider;
  public fw1<Set<r80<m40>>> bannerAdSetAltProvider;
  public fw1<Set<r80<m40>>> bannerAdSetBackupProvider;
  public fw1<o81> adSessionProvider;
  public fw1<bd0> adCacheAltProvider;
  public fw1<Set<r80<d.d.a.b.a.x.a_2>>> adListenerSetProvider;
  public fw1<Set<r80<d.d.a.b.a.x.a_2>>> adListenerSetAltProvider;
  public fw1<k40> mediaCacheProvider;
  public fw1<Set<r80<i62>>> callbackSetProvider;
  public fw1<Set<r80<l60>>> callbackSetAltProvider;

  /**
   * Each call returns a new eu that receives this component, both configuration objects and a null
   * fourth argument.
   */
  @Override
  public final qx a(c00 requestConfig, ux rendererConfig) {
    return new eu(this, requestConfig, rendererConfig, null);
  }

  /**
   * Builds a new renderer object graph on every call from current provider values. The work
   * gathers a signals source, a renderer source, a registry of five named setting handlers, a
   * renderer chain, a media loader and an a20 event object backed by thirty-one signal sources.
   * All of these go to k.x0 together with a network map and a second listener set.
   */
  @Override
  public final k00<nx> b() {
    // This call to buildListenerSet creates one h50, and the call at the end of the method creates
    // another. The two hold the same six entries but are separate wrapper objects.
    qn0 signalsSource =
        k.z0(buildListenerSet(), p20.a(this.contextModule), new um0(nd1.a(), jd1.a(), in0.a(this.appContextProvider.get()), uv1.b(this.certificateProvider)), jd1.a(), this.appModule.f.get(), this.adTrackerProvider.get());
    // Uses getContext, which is derived from adUrlProvider, together with version data taken from
    // appModule.c and the request type from contextModule.
    zn0 rendererSource =
        new zn0(getContext(), it.a(this.appModule.c), p20.a(this.contextModule), jd1.a());
    // p20.a(contextModule) is evaluated again at every use in this method rather than cached in
    // one local. Many of the objects below receive their own call result.
    xa1 adRequestType =
        p20.a(this.contextModule);
    // taskRunnerProvider is read twice in this method; this value goes to k.x0, and the read at
    // adEventTaskRunner goes into a20.
    je1 taskRunner =
        this.taskRunnerProvider.get();
    sv cookieSetter =
        new sv(this.appContextProvider.get());
    tv renderInBrowserSetter =
        new tv(this.appModule.O.get());
    vv settingStorer =
        new vv(getSettingStore());
    pv contentUrlOptedOut =
        this.viewabilitySetProvider.get();
    // Keys are the setting names the registry dispatches on. For example, "storeSetting" maps to
    // vv and "contentVerticalOptedOutSetting" maps to a qv created inline. Both of these call
    // getSettingStore separately.
    zzdsw settingHandlers =
        zzdsw.zza("setCookie", cookieSetter, "setRenderInBrowser", renderInBrowserSetter, "storeSetting", settingStorer,
            "contentUrlOptedOutSetting", contentUrlOptedOut, "contentVerticalOptedOutSetting", new qv(getSettingStore()));
    // The mv registry receives the five-entry name-to-handler map built just above.
    mv handlerRegistry =
        new mv(settingHandlers);
    // Among its inputs is rendererFactoryProvider's value, which is built over the seven-entry
    // name map from the constructor, so renderer names registered there are what this chain can
    // resolve.
    cu0 rendererChain =
        k.A0(this.taskRunnerProvider.get(), this.adSetBackupProvider.get(), this.requestStoreProvider.get(), this.rendererBuilderProvider.get(), this.rendererFactoryProvider.get(), jd1.a(), this.appModule.f.get());
    w60 result =
        this.resultProvider.get();
    // certificateProvider is passed through uv1.b instead of being read with get, the same as in
    // the um0 built for signalsSource.
    vo0 mediaLoader =
        new vo0(jd1.a(), new no0(at.a(this.appModule.c)), uv1.b(this.certificateProvider));
    je1 adEventTaskRunner =
        this.taskRunnerProvider.get();
    // The locals from here to userAgent are collected in the order a20's constructor takes them,
    // with signalCollector as the last argument.
    zzbbd versionInfo =
        it.a(this.appModule.c);
    ApplicationInfo applicationInfo =
        getApplicationInfo();
    // The package name comes from the context derived from adUrlProvider, not from
    // appContextProvider, and becomes a20's fourth argument.
    String packageName =
        getContext().getPackageName();
    k.Q0(packageName, "Cannot return null from a non-@Nullable @Provides method");
    List<String> list =
        en0.a();
    PackageInfo packageInfo =
        this.packageInfoProvider.get();
    tv1 stringSet =
        uv1.b(this.stringSetProvider);
    ej settingStore =
        getSettingStore();
    String userAgent =
        this.userAgentProvider.get();
    // This executor is the first argument of the i41 signal collector built below. Each signal
    // source gets its own jd1.a() result.
    si1 collectorExecutor =
        jd1.a();
    // The six objects from here to tokenData are passed ahead of the signalSources array to
    // zzdsz.zza, giving thirty-one sources in total. They appear in the same order as
    // rendererSetBuilder in the constructor, so both lists need the same change when a source is
    // added or removed.
    yy0 adCache =
        new yy0(this.appModule.J.get(), getContext(), p20.a(this.contextModule), this.clientFactory.a);
    i01 adMetadata =
        new i01(n20.a(this.adInfoProvider.get()), this.appModule.p.get(), this.adInfoProvider.get(), this.adRequestProvider.get(), p20.a(this.contextModule));
    lz0 adData =
        new lz0(this.appModule.L.get(), p20.a(this.contextModule), getContext(), this.appModule.E.get());
    gz0 cache =
        new gz0(p20.a(this.contextModule));
    r21 browser =
        new r21(this.appModule.J.get(), getContext(), zzdsz.zzad(py.a()));
    tz0 tokenData =
        new tz0(n20.a(this.adInfoProvider.get()), this.appModule.J.get(), this.appModule.j.get());
    // The length 25 must match the indices 0 to 24 assigned below. Adding a source here means
    // growing the array, or the new index throws ArrayIndexOutOfBoundsException.
    j41[] signalSources = new j41[25];
    signalSources[0] = new r11(this.appContextProvider.get(), jd1.a());
    signalSources[1] = new qz0(zzdsz.zzad(py.a()));
    // Reads contextModule.c directly, whereas the matching constructor entry wraps a j20 bundle
    // provider in b31.
    signalSources[2] = new z21(jd1.a(), this.contextModule.c);
    signalSources[3] = new l11(getContext(), jd1.a());
    signalSources[4] = new u21(getApplicationInfo(), this.packageInfoProvider.get());
    signalSources[5] = new g31(at.a(this.appModule.c), this.contextModule.d);
    // Receives the policy module itself, not policyHolderProvider, which the matching a41 entry in
    // the constructor uses.
    signalSources[6] = new y31(this.policyProvider);
    signalSources[7] = new xz0(jd1.a(), p20.a(this.contextModule));
    signalSources[8] = new r01(jd1.a(), getContext());
    signalSources[9] = new iz0(this.localSetProvider.get(), jd1.a());
    signalSources[10] = new t31(jd1.a(), getContext(), it.a(this.appModule.c));
    // Slots 11 and 13 reuse the values of appModule.L and appModule.N instead of constructing new
    // sources, matching the two appModule entries in rendererSetBuilder.
    signalSources[11] = this.appModule.L.get();
    signalSources[12] = new t41(jd1.a(), getContext());
    signalSources[13] = this.appModule.N.get();
    signalSources[14] = new z11(jd1.a());
    signalSources[15] = new p31(this.appModule.v.get(), jd1.a(), getContext());
    signalSources[16] = new v11(jd1.a());
    signalSources[17] = new d21(jd1.a(), this.appModule.O.get());
    signalSources[18] = new e01(jd1.a(), this.appModule.E.get());
    // getApplicationInfo and getSettingStore each read their providers again here rather than
    // reusing the locals above.
    signalSources[19] = new i11(qu.a(this.appModule.b), this.appModule.f.get(), getSettingStore(), getApplicationInfo(), p20.a(this.contextModule));
    signalSources[20] = new k31(jd1.a(), this.appModule.f.get(), py.a(), this.appModule.n.get(), this.appContextProvider.get(), p20.a(this.contextModule), this.keyProvider.get());
    signalSources[21] = new l01(getContext(), this.appModule.f.get(), jd1.a());
    signalSources[22] = new z31(jd1.a(), getContext());
    signalSources[23] = new w01(this.settingsProvider);
    signalSources[24] = new d31(this.userAgentProvider.get());
    // The collector is built from the executor and a single collection of the six named sources
    // followed by the twenty-five array entries.
    i41 signalCollector =
        new i41<>(collectorExecutor, zzdsz.zza(adCache, adMetadata, adData, cache, browser, tokenData, signalSources));
    // Ten arguments, ending with the signal collector. It corresponds to the adEventProvider
    // wiring in the constructor, which also ends with a collector-style provider,
    // rendererBundleProvider.
    a20 adEvent =
        new a20(adEventTaskRunner, versionInfo, applicationInfo, packageName, list, packageInfo, stringSet, settingStore, userAgent, signalCollector);
    // The so0 receives a one-entry map whose "Network" key holds networkInfoProvider itself, not a
    // value read from it, plus a fresh listener set from a second buildListenerSet call.
    return k.x0(signalsSource, rendererSource, adRequestType, taskRunner, handlerRegistry, rendererChain, result, this.requestFactory, mediaLoader, adEvent, jd1.a(),
        new so0(zzdsw.zzc("Network", this.networkInfoProvider), jd1.a(), buildListenerSet()));
  }

  /**
   * Reads appContextProvider on every call and passes the context through the static fn0.a. fn0 is
   * the same class that backs applicationInfoProvider in the constructor.
   */
  public final ApplicationInfo getApplicationInfo() {
    return fn0.a(this.appContextProvider.get());
  }

  /**
   * Sized for six entries: five single listeners, one of which comes from k.y0 over the config
   * module and ad info. The sixth entry is a collection that k.f1 builds from the bid set. Every
   * call returns a new h50 around the finished set.
   */
  public final h50 buildListenerSet() {
    dh1 listeners = zzdsz.zzen(6);
    listeners.a(k.y0(this.configProvider, this.adInfoProvider.get()));
    listeners.a((r80<n50>) this.nativeProvider.get());
    listeners.a((r80<n50>) this.videoDataProvider.get());
    listeners.a((r80<n50>) this.imageProvider.get());
    listeners.b(k.f1(this.bidSetProvider.get(), jd1.a()));
    listeners.a((r80<n50>) this.assetProvider.get());
    zzdsz listenerSet = listeners.e();
    return new h50(listenerSet);
  }

  /**
   * The context comes from adUrlProvider's current value through yb1.a, the same class the
   * constructor uses for contextProvider. Both paths therefore depend on adUrlProvider.
   */
  public final Context getContext() {
    return yb1.a(this.adUrlProvider.get());
  }

  /**
   * Derived from adUrlProvider through wb1.a, the same class that backs eventLoggerProvider, so
   * both return the ej type.
   */
  public final ej getSettingStore() {
    return wb1.a(this.adUrlProvider.get());
  }

  /**
   * bannerModule, videoModule, rendererModule and listenerModule are only used while building
   * providers and are not kept as fields. The other eleven modules are stored first so that later
   * steps can read them.
   */
  public RendererComponent(st appModule, mx clientFactory, fb0 networkModule, p00 configProvider, kb1 bannerModule, v10 videoModule, wl0 scheduler, i70 timeProvider, h20 contextModule, tb1 ioExecutor, xv0 rendererModule, ez listenerModule, sa1 requestFactory, t81 policyProvider, x71 settingsProvider, wt unusedModule) {
    super();
    this.appModule = appModule;
    this.configProvider = configProvider;
    this.scheduler = scheduler;
    this.contextModule = contextModule;
    this.ioExecutor = ioExecutor;
    this.requestFactory = requestFactory;
    this.clientFactory = clientFactory;
    this.policyProvider = policyProvider;
    this.settingsProvider = settingsProvider;
    this.timeProvider = timeProvider;
    this.networkModule = networkModule;

    // From here on, the order of assignments is the dependency order. A provider built before one
    // of its input fields has been assigned would capture null, because fields are passed by
    // current value.
    this.appIdProvider = new i20(contextModule);
    // Wrapped with uv1.a. Its value feeds contextProvider, bidderProvider, eventLoggerProvider and
    // the getContext and getSettingStore helpers, which b calls repeatedly.
    this.adUrlProvider = uv1.a(new vb1(ioExecutor, appModule.H, this.appIdProvider));
    // The unqualified adUrlProvider is the same field assigned on the line above.
    this.contextProvider = new yb1(ioExecutor, adUrlProvider);
    this.bidderProvider = new xb1(ioExecutor, this.adUrlProvider);
    this.adRequestProvider = uv1.a(new pb1(this.contextProvider, this.bidderProvider));
    this.bannerProvider = new nb1(bannerModule, this.adRequestProvider);
    this.contextWrapper = new jn0(this.contextProvider);
    this.userAgentProvider = uv1.a(kn0.a);
    this.adSignalsProvider = uv1.a(pj0.a(appModule.k, this.contextWrapper, appModule.l, qy.a, this.userAgentProvider));
    // wv1.b turns the module instance into a provider so it can be passed where providers are
    // expected. settingsDataProvider later does the same with settingsProvider.
    this.policyHolderProvider = wv1.b(policyProvider);
    this.adLoaderProvider = uv1.a(new ik0(this.adSignalsProvider, this.policyHolderProvider));
    this.interstitialProvider = uv1.a(new rj0(this.adLoaderProvider, id1.a));
    this.eventProvider = uv1.a(new fl0(appModule.s));
    this.tokenListProvider = uv1.a(new xk0(this.eventProvider, appModule.s));
    this.adSetProvider = uv1.a(new zk0(this.tokenListProvider, id1.a));
    this.bidSetProvider = uv1.a(new em0(appModule.I, appModule.y));
    this.bannerSetProvider = new yl0(scheduler, this.bidSetProvider, id1.a);
    this.bannerSetBackupProvider = new o70(timeProvider);
    this.signalsProvider = uv1.a(xj0.a);
    this.rendererProvider = uv1.a(zj0.a);
    // Sized for the two keys added next. signalsGenerator must be created after the map is
    // finished.
    bw1 signalsMapBuilder = aw1.a(2);
    signalsMapBuilder.a(zzdor.SIGNALS, this.signalsProvider);
    signalsMapBuilder.a(zzdor.RENDERER, this.rendererProvider);
    this.signalsByTypeMap = signalsMapBuilder.b();
    this.signalsGenerator = new tk0(this.adSignalsProvider, this.signalsByTypeMap);
    this.qeSetProvider = uv1.a(new ck0(id1.a, this.signalsGenerator));
    // Set builders keep single providers in list a and provider sets in list b.
    dw1 bundleSetBuilder = cw1.a(1, 0);
    bundleSetBuilder.a.add(dl0.a);
    this.bundleSetProvider = bundleSetBuilder.a();
    this.mlSignalProvider =
        uv1.a(new ol0(this.eventProvider, this.bundleSetProvider, appModule.h));
    this.qeProvider = uv1.a(new bl0(this.mlSignalProvider, id1.a));
    this.qeSetBackupProvider = new cm0(scheduler, this.bidSetProvider, id1.a);
    this.adTrackerProvider = uv1.a(oq0.a);
    this.trackerProvider = new qq0(this.adTrackerProvider);
    this.qeAltProvider = uv1.a(new bq0(this.trackerProvider, id1.a));
    // Mixes two single providers, qeProvider and qeAltProvider, with two set providers,
    // qeSetProvider and qeSetBackupProvider, into one set provider.
    dw1 qeSetBuilder = cw1.a(2, 2);
    qeSetBuilder.b.add(this.qeSetProvider);
    qeSetBuilder.a.add(this.qeProvider);
    qeSetBuilder.b.add(this.qeSetBackupProvider);
    qeSetBuilder.a.add(this.qeAltProvider);
    this.qeSetAltProvider = qeSetBuilder.a();
    // This set feeds taskRunnerProvider, which in turn feeds stringSetProvider, adEventProvider,
    // rtbRendererProvider, thirdPartyRendererProvider and customRendererProvider, and is read
    // twice by b.
    this.eventSetProvider = new se1(qeSetAltProvider);
    this.taskRunnerProvider = uv1.a(new oe1(id1.a, appModule.f, eventSetProvider));
    // Built from both contextModule and contextProvider. It is the source for
    // applicationInfoProvider, packageInfoProvider and several later providers.
    this.appContextProvider = uv1.a(new l20(contextModule, this.contextProvider));
    this.applicationInfoProvider = new fn0(this.appContextProvider);
    this.packageInfoProvider = uv1.a(new gn0(this.appContextProvider, this.applicationInfoProvider));
    this.stringSetProvider = uv1.a(new dn0(this.taskRunnerProvider, this.appContextProvider));
    this.eventLoggerProvider = new wb1(ioExecutor, this.adUrlProvider);
    this.adRequestTypeProvider = new p20(contextModule);
    this.viewGroupProvider = new lx(clientFactory);
    this.adCacheProvider = new az0(appModule.J, this.contextProvider, this.adRequestTypeProvider, this.viewGroupProvider);
    this.analyticsProvider = uv1.a(new u00(appModule.h, this.bidderProvider, this.adRequestTypeProvider));
    this.adInfoProvider = uv1.a(new w00(appModule.h, this.analyticsProvider));
    this.sessionIdProvider = new n20(contextModule, this.adInfoProvider);
    // Built through a static factory, k01.a, instead of a constructor, and receives five inputs
    // including sessionIdProvider, which depends on adInfoProvider.
    this.adMetadataProvider = k01.a(this.sessionIdProvider, appModule.p, this.adInfoProvider, this.adRequestProvider, this.adRequestTypeProvider);
    this.adDataProvider = new nz0(appModule.L, this.adRequestTypeProvider, this.contextProvider, appModule.E);
    this.cacheProvider = new fz0(this.adRequestTypeProvider);
    // keySetProvider holds only sy.a and is shared by browserProvider and sizeProvider.
    dw1 keySetBuilder = cw1.a(1, 0);
    keySetBuilder.a.add(sy.a);
    this.keySetProvider = keySetBuilder.a();
    this.browserProvider = new t21(appModule.J, this.contextProvider, this.keySetProvider);
    this.tokenDataProvider = new vz0(this.sessionIdProvider, appModule.J, appModule.j);
    this.settingsSetProvider = new t11(this.appContextProvider, id1.a);
    this.sizeProvider = new sz0(this.keySetProvider);
    this.bundleProvider = new j20(contextModule);
    this.signalBundleProvider = new b31(id1.a, this.bundleProvider);
    this.webViewProvider = new p11(this.contextProvider, id1.a);
    this.packageDataProvider = new x21(this.applicationInfoProvider, this.packageInfoProvider);
    this.deviceDataProvider = new i31(appModule.k, this.appIdProvider);
    this.viewabilityDataProvider = new a41(this.policyHolderProvider);
    this.cookieProvider = new zz0(id1.a, this.adRequestTypeProvider);
    this.localeDataProvider = new t01(id1.a, this.contextProvider);
    this.localSetProvider = uv1.a(new an0(appModule.z, this.contextProvider, id1.a));
    this.cacheDataProvider = new jz0(this.localSetProvider, id1.a);
    this.adDataSetProvider = new v31(id1.a, this.contextProvider, appModule.l);
    this.timerProvider = new v41(id1.a, this.contextProvider);
    this.connectionProvider = new b21(id1.a);
    this.metricsProvider = new r31(appModule.v, id1.a, this.contextProvider);
    this.policyDataProvider = new x11(id1.a);
    this.sdkProvider = new g21(id1.a, appModule.O);
    this.uiProvider = new f01(id1.a, appModule.E);
    // Its inputs include eventLoggerProvider, the provider form of what b obtains through
    // getSettingStore for the i11 source.
    this.rendererInfoProvider =
        m11.a(appModule.G, appModule.f, this.eventLoggerProvider, this.applicationInfoProvider, this.adRequestTypeProvider);

    // Created before rendererSupplier and signalsAdapterProvider, because both take it as an
    // input.
    this.keyProvider = uv1.a(new hw0(appModule.j));
    this.rendererSupplier = n31.a(id1.a, appModule.f, sy.a, appModule.n, this.appContextProvider, this.adRequestTypeProvider, this.keyProvider);
    this.bundleSignalProvider = new p01(this.contextProvider, appModule.f, id1.a);
    this.trackerDataProvider = new h41(id1.a, this.contextProvider);
    this.settingsDataProvider = wv1.b(settingsProvider);
    this.sessionDataProvider = new y01(this.settingsDataProvider);
    this.adUnitProvider = new c31(this.userAgentProvider);
    // Thirty-one single providers and no sets. Two of them, appModule.L and appModule.N, come
    // straight from the app module rather than from fields.
    dw1 rendererSetBuilder = cw1.a(31, 0);
    rendererSetBuilder.a.add(this.adCacheProvider);
    rendererSetBuilder.a.add(this.adMetadataProvider);
    rendererSetBuilder.a.add(this.adDataProvider);
    rendererSetBuilder.a.add(this.cacheProvider);
    rendererSetBuilder.a.add(this.browserProvider);
    rendererSetBuilder.a.add(this.tokenDataProvider);
    rendererSetBuilder.a.add(this.settingsSetProvider);
    rendererSetBuilder.a.add(this.sizeProvider);
    rendererSetBuilder.a.add(this.signalBundleProvider);
    rendererSetBuilder.a.add(this.webViewProvider);
    rendererSetBuilder.a.add(this.packageDataProvider);
    rendererSetBuilder.a.add(this.deviceDataProvider);
    rendererSetBuilder.a.add(this.viewabilityDataProvider);
    rendererSetBuilder.a.add(this.cookieProvider);
    rendererSetBuilder.a.add(this.localeDataProvider);
    rendererSetBuilder.a.add(this.cacheDataProvider);
    rendererSetBuilder.a.add(this.adDataSetProvider);
    rendererSetBuilder.a.add(appModule.L);
    rendererSetBuilder.a.add(this.timerProvider);
    rendererSetBuilder.a.add(appModule.N);
    rendererSetBuilder.a.add(this.connectionProvider);
    rendererSetBuilder.a.add(this.metricsProvider);
    rendererSetBuilder.a.add(this.policyDataProvider);
    rendererSetBuilder.a.add(this.sdkProvider);
    rendererSetBuilder.a.add(this.uiProvider);
    rendererSetBuilder.a.add(this.rendererInfoProvider);
    rendererSetBuilder.a.add(this.rendererSupplier);
    rendererSetBuilder.a.add(this.bundleSignalProvider);
    rendererSetBuilder.a.add(this.trackerDataProvider);
    rendererSetBuilder.a.add(this.sessionDataProvider);
    rendererSetBuilder.a.add(this.adUnitProvider);
    this.rendererSetProvider = rendererSetBuilder.a();
    // n41 combines the thirty-one-entry set into one bundle provider, which becomes the last input
    // of adEventProvider.
    this.rendererBundleProvider = new n41<>(id1.a, this.rendererSetProvider);
    // Takes ten inputs, including hn0.a and the stringSetProvider built earlier.
    this.adEventProvider = c20.a(this.taskRunnerProvider, appModule.l, this.applicationInfoProvider, this.contextWrapper, hn0.a, this.packageInfoProvider, this.stringSetProvider, this.eventLoggerProvider, this.userAgentProvider, this.rendererBundleProvider);
    this.requestHelperProvider = new dq0(this.contextProvider);
    this.requestContextProvider = new hq0(this.requestHelperProvider, appModule.g);
    // requestBuilderProvider needs adEventProvider, so the request chain can only start after the
    // thirty-one-source set is complete.
    this.requestBuilderProvider = new tq0(this.contextProvider, this.adEventProvider, this.adTrackerProvider, this.requestContextProvider);
    this.requestLoaderProvider = uv1.a(new jq0(this.requestBuilderProvider));
    this.bannerListProvider = uv1.a(new zp0(this.requestLoaderProvider, id1.a));
    // Four single providers and two set providers. The result feeds requestStoreProvider, which
    // delayRendererProvider and b's renderer chain depend on.
    dw1 bannerListSetBuilder = cw1.a(4, 2);
    bannerListSetBuilder.a.add(this.bannerProvider);
    bannerListSetBuilder.a.add(this.interstitialProvider);
    bannerListSetBuilder.a.add(this.adSetProvider);
    bannerListSetBuilder.b.add(this.bannerSetProvider);
    bannerListSetBuilder.b.add(this.bannerSetBackupProvider);
    bannerListSetBuilder.a.add(this.bannerListProvider);
    this.bannerListSetProvider = bannerListSetBuilder.a();
    this.requestStoreProvider = uv1.a(new j70(this.timeProvider, this.bannerListSetProvider));

    this.nativeProvider = uv1.a(new vj0(adLoaderProvider, id1.a));
    this.mediaDataProvider = uv1.a(s10.a(this.contextProvider, this.adRequestTypeProvider, appModule.l, this.eventLoggerProvider, appModule.u));
    this.videoDataProvider = uv1.a(new u10(videoModule, this.mediaDataProvider));
    this.imageProvider = uv1.a(new al0(this.tokenListProvider, id1.a));
    this.mediaBundleProvider = new po0(this.contextProvider, appModule.v);
    this.assetProvider = uv1.a(new cn0(this.mediaBundleProvider, id1.a));
    // Built through the static vp0.a and not wrapped with uv1.a. b passes it on through uv1.b.
    this.certificateProvider = vp0.a(appModule.k, appModule.d_4, qt.a, appModule.P, appModule.Q, appModule.R);
    this.viewabilitySetProvider = uv1.a(new rv(this.eventLoggerProvider));
    this.validatorProvider = new au0(appModule.S, appModule.i, appModule.T);
    // Needs validatorProvider, built just above, and feeds rendererBuilderProvider, which takes
    // ten inputs.
    this.adSetBackupProvider = uv1.a(new d80(this.timeProvider, appModule.h, this.validatorProvider));
    this.metadataProvider = new m20(contextModule);
    this.rendererBuilderProvider =
        uv1.a(ve1.a(id1.a, appModule.r, this.adSetBackupProvider, appModule.l, this.sessionIdProvider, appModule.p, this.appContextProvider, this.metadataProvider, appModule.h, appModule.z));
    // Wraps this while the constructor is still running, so providers built below can receive the
    // component as an input.
    this.selfProvider = wv1.a(this);
    this.loaderProvider = new yr0(this.appContextProvider, this.selfProvider);
    this.signalsAdapterProvider = new fv0(this.keyProvider);
    this.rtbRendererProvider =
        new ry(this.taskRunnerProvider, appModule.J, this.loaderProvider, this.signalsAdapterProvider);


    // listenerHolder is shared by adLoaderSetProvider and recursiveBannerProvider.
    this.listenerHolder = new hz(listenerModule);
    this.adLoaderSetProvider =
        uv1.a(wi0.a(cv.a, this.appContextProvider, this.adRequestTypeProvider, appModule.z, appModule.l, appModule.A, this.adSignalsProvider, listenerHolder, q90.a));


    this.requestMapProvider =
        uv1.a(new w10(this.appContextProvider, appModule.l, this.adRequestTypeProvider));
    // Depends on selfProvider, adLoaderSetProvider and requestMapProvider, which is why those
    // three are built first.
    this.requestLimiterProvider =
        new qr0(this.selfProvider, this.appContextProvider, appModule.d_4, this.adLoaderSetProvider, this.adRequestTypeProvider, this.requestMapProvider);
    // Combines the limiter with requestStoreProvider and the component itself.
    // firstPartyRendererProvider then takes both the delay renderer and the limiter.
    this.delayRendererProvider =
        new fs0(this.selfProvider, this.requestLimiterProvider, this.requestStoreProvider, appModule.f, id1.a);
    this.firstPartyRendererProvider =
        new my(this.adRequestTypeProvider, this.delayRendererProvider, this.requestLimiterProvider);
    this.enabledProvider =
        new uy(this.adRequestTypeProvider);


    this.contextBundleProvider =
        new o20(contextModule);
    this.requestMetaProvider =
        new zv0(rendererModule);


    this.timerSetProvider =
        new z70(timeProvider);
    this.networkHolderProvider =
        new hb0(this.networkModule);

    // Takes seven inputs, including contextBundleProvider, requestMetaProvider, timerSetProvider
    // and networkHolderProvider, which are built just above for this purpose.
    this.recursiveBannerProvider =
        new tt0(appModule.y, this.contextBundleProvider, this.requestMetaProvider, this.timerSetProvider, this.networkHolderProvider, this.listenerHolder, this.viewGroupProvider);
    this.recursiveRendererProvider =
        new rr0(this.appContextProvider, appModule.l, this.selfProvider, appModule.d_4);
    this.thirdPartyRendererProvider =
        new kv0<>(this.taskRunnerProvider, appModule.J, appModule.U, this.recursiveRendererProvider);
    // Takes enabledProvider together with both the recursive banner renderer and the third-party
    // renderer.
    this.recursiveSwitcherProvider =
        new oy(this.enabledProvider, this.recursiveBannerProvider, this.thirdPartyRendererProvider);
    this.stateProvider =
        new aw0(rendererModule);


    // Depends on stateProvider, which is built from rendererModule, and on the component itself.
    this.customRendererProvider =
        new sv0(this.appContextProvider, this.selfProvider, this.taskRunnerProvider, appModule.J, this.stateProvider);


    // Renderers looked up by name.
    bw1 rendererMapBuilder = aw1.a(7);
    // Each call passes a renderer name twice, its provider twice and the builder's map. The
    // seventh name is added at the end by a direct put on the same map.
    d.b.b.a.a_2.C("RtbRendererBanner", "key", this.rtbRendererProvider, "provider", rendererMapBuilder.a, "RtbRendererBanner", this.rtbRendererProvider);
    d.b.b.a.a_2.C("FirstPartyRendererBanner", "key", this.firstPartyRendererProvider, "provider", rendererMapBuilder.a, "FirstPartyRendererBanner", this.firstPartyRendererProvider);
    d.b.b.a.a_2.C("RecursiveRendererSwitcher", "key", this.recursiveSwitcherProvider, "provider", rendererMapBuilder.a, "RecursiveRendererSwitcher", this.recursiveSwitcherProvider);
    d.b.b.a.a_2.C("ThirdPartyRendererBanner", "key", this.thirdPartyRendererProvider, "provider", rendererMapBuilder.a, "ThirdPartyRendererBanner", this.thirdPartyRendererProvider);
    d.b.b.a.a_2.C("FirstPartyDelayBannerRenderer", "key", this.delayRendererProvider, "provider", rendererMapBuilder.a, "FirstPartyDelayBannerRenderer",
        this.delayRendererProvider);
    d.b.b.a.a_2.C("CustomRenderer", "key", this.customRendererProvider, "provider", rendererMapBuilder.a, "CustomRenderer", this.customRendererProvider);
    k.Q0("RecursiveRendererBanner", "key");
    k.Q0(this.recursiveBannerProvider, "provider");
    rendererMapBuilder.a.put("RecursiveRendererBanner", this.recursiveBannerProvider);
    // After this line the map holds seven names. Because rendererFactoryProvider is built over it,
    // a renderer added here becomes reachable from b's renderer chain.
    this.rendererKeyMapProvider = rendererMapBuilder.b();
    this.rendererFactoryProvider =
        uv1.a(new pz<>(this.rendererKeyMapProvider));

    this.eventCallbackProvider =
        uv1.a(new tj0(adLoaderProvider, id1.a));

    // Holds only eventCallbackProvider. The result feeds resultProvider, which b reads with get.
    dw1 eventCallbackSetBuilder = cw1.a(1, 0);
    eventCallbackSetBuilder.a.add(this.eventCallbackProvider);
    this.eventCallbackSetProvider = eventCallbackSetBuilder.a();
    this.resultProvider =
        uv1.a(new b70(this.eventCallbackSetProvider));
    this.adRequestInfoProvider =
        new in0(this.appContextProvider);
    this.signalsMapProvider =
        new xm0(md1.a, id1.a, this.adRequestInfoProvider, this.certificateProvider);
    // Takes signalsMapProvider, which depends on adRequestInfoProvider and certificateProvider,
    // and adds adTrackerProvider. b hands this provider over under the "Network" key.
    this.networkInfoProvider =
        ao0.a(this.adRequestTypeProvider, this.signalsMapProvider, id1.a, appModule.f, this.adTrackerProvider);
    // Set providers here follow two patterns. One takes the scheduler module with bidSetProvider
    // and id1.a; the other takes only the time provider module.
    this.signalSetProvider =
        new xl0(scheduler, this.bidSetProvider, id1.a);
    this.signalSetAltProvider =
        new l70(timeProvider);
    // appEventProvider, impressionProvider and viewProvider are each built from configProvider and
    // adInfoProvider, like the k.y0 entry in buildListenerSet.
    this.appEventProvider =
        new r00(configProvider, this.adInfoProvider);
    this.appEventSetProvider =
        new vl0(scheduler, this.bidSetProvider, id1.a);
    this.appEventSetAltProvider =
        new t70(timeProvider);
    this.impressionProvider =
        new o00(configProvider, this.adInfoProvider);
    // The alternate impression, view and interstitial providers each wrap adLoaderProvider with
    // id1.a under uv1.a.
    this.impressionAltProvider =
        uv1.a(new sj0(this.adLoaderProvider, id1.a));
    this.impressionSetProvider =
        new am0(scheduler, this.bidSetProvider, id1.a);
    this.impressionSetAltProvider =
        new p70(timeProvider);
    this.viewProvider =
        new q00(configProvider, this.adInfoProvider);
    this.viewAltProvider =
        uv1.a(new uj0(this.adLoaderProvider, id1.a));
    this.viewSetProvider =
        new dm0(scheduler, this.bidSetProvider, id1.a);
    this.viewSetAltProvider =
        new q70(timeProvider);
    this.clickSetProvider =
        new x70(timeProvider);
    this.clickSetAltProvider =
        new b80(timeProvider);
    this.interstitialAdProvider =
        uv1.a(new s00(configProvider, this.adInfoProvider));
    this.interstitialAdAltProvider =
        uv1.a(new wj0(this.adLoaderProvider, id1.a));
    this.bannerAdProvider =
        uv1.a(new cl0(this.tokenListProvider, id1.a));


    // Built from requestLoaderProvider, like bannerListProvider, so it shares that request chain.
    this.bannerAdAltProvider =
        uv1.a(new cq0(this.requestLoaderProvider, id1.a));
    this.videoSetProvider =
        new u70(timeProvider);
    this.pingSetProvider =
        new bm0(scheduler, this.bidSetProvider, id1.a);
    this.pingSetAltProvider =
        new w70(timeProvider);
    // Zero single providers and two set providers, merged into the set that cookieSyncProvider
    // wraps.
    dw1 pingSetBuilder = cw1.a(0, 2);
    pingSetBuilder.b.add(this.pingSetProvider);
    pingSetBuilder.b.add(this.pingSetAltProvider);
    this.pingSetBackupProvider = pingSetBuilder.a();
    this.cookieSyncProvider =
        uv1.a(new t60(this.pingSetBackupProvider));
    this.trackingSetProvider =
        new n70(timeProvider);

    this.trackingSetAltProvider =
        new c80(timeProvider);
    this.renderSetProvider =
        new r70(timeProvider);
    // pluginProvider and adCacheAltProvider read the stored networkModule field, as
    // networkHolderProvider does.
    this.pluginProvider =
        new ib0(this.networkModule);
    this.bannerAdSetProvider =
        new zl0(scheduler, this.bidSetProvider, id1.a);
    this.bannerAdSetAltProvider = new s70(timeProvider);
    this.bannerAdSetBackupProvider = new k70(timeProvider);
    this.adSessionProvider = new a80(timeProvider);
    this.adCacheAltProvider = new kb0(this.networkModule);
    this.adListenerSetProvider = new v70(timeProvider);
    // Wraps a single set provider so that mediaCacheProvider receives it through the same
    // set-builder shape as the others.
    dw1 adListenerSetBuilder = cw1.a(0, 1);
    adListenerSetBuilder.b.add(this.adListenerSetProvider);
    this.adListenerSetAltProvider = adListenerSetBuilder.a();
    this.mediaCacheProvider = uv1.a(new n40(this.adListenerSetAltProvider));
    // The last two set providers are built from the time provider module alone and are the final
    // assignments of construction.
    this.callbackSetProvider = new y70(timeProvider);
    this.callbackSetAltProvider = new m70(timeProvider);
  }

}
