/*
 * Wires a large set of providers in the constructor, each built from constructor arguments, from
 * the outer component W1 or from providers assigned earlier, and then turns them into one k00<hx>
 * in a(). The constructor only creates the providers. a() calls get() on many of them at call time
 * and constructs many objects directly, combining a loader, a renderer, a handler registry, an
 * event loader, validation, a request object carrying 30 signal sources, and a network loader map
 * into a single k.x0 call. The helpers d(), e(), f() and g() derive shared values from the same
 * providers, and a() calls them repeatedly. Each call to a() therefore builds fresh objects.
 */
package d.d.a.b.f.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzdsw;
import com.google.android.gms.internal.ads.zzdsz;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the request-scoped providers in the constructor and assembles the loader returned by {@link #a()}.
 */
public final class au extends cx {
   /**
    * Outer component that many providers below read fields from (W1.f, W1.h, W1.L and others), so
    * it is assigned first, before any line dereferences this.W1.
    */
   public final st W1;
   /**
    * Besides feeding i20, j20, l20, m20, n20 and p20 providers, its fields c and d are read
    * directly in a() by the z21 and g31 signals.
    */
   public final h20 a;
   public final p00 b;
   public final wl0 c;
   public final tb1 d_4;
   public final sa1 e;
   public final t81 f;
   public final x71 g;
   /**
    * Feeds most of the set providers built near the end of the constructor (o70, l70, t70 and the
    * rest); c() returns its field k.
    */
   public final i70 h;
   public fw1<String> i;
   public fw1<qb1> j;
   public fw1<Context> k_2;
   public fw1<bj> l;
   public fw1<mb1> m;
   public fw1<r80<b30>> n;
   public fw1<String> o;
   public fw1<String> p;
   public fw1<r82> q;
   public fw1<t81> r;
   public fw1<bk0> s;
   public fw1<r80<b30>> t;
   public fw1<gl0> u;
   public fw1<yk0> v;
   public fw1<r80<b30>> w;
   public fw1<fm0> x;
   public fw1<Set<r80<b30>>> y;
   public fw1<Set<r80<b30>>> z;
   public fw1<uk0> A;
   public fw1<uk0> B;
   /**
    * Two-entry map built at 207 from zzdor keys; tk0 consumes it together with q.
    */
   public fw1<Map<zzdor, uk0>> C;
   public fw1<sk0> D;
   public fw1<Set<r80<qe1>>> E;
   /**
    * Raw type; holds the result of the one-element set builder at 214.
    */
   public fw1 F;
   public fw1<ml0> G;
   public fw1<r80<qe1>> H;
   public fw1<Set<r80<qe1>>> I;
   public fw1<mq0> J;
   public fw1<nq0> K;
   public fw1<r80<qe1>> L;
   public fw1<Set<r80<qe1>>> M;
   public fw1 N;
   public fw1<je1> O;
   public fw1<Context> P;
   public fw1<ApplicationInfo> Q;
   public fw1<PackageInfo> R;
   public fw1<qi1<String>> S;
   public fw1<ej> T;
   public fw1<xa1> U;
   public fw1<ri> V;
   public fw1<t00> W;
   public fw1<String> X;
   public fw1<i01> Y;
   public fw1<lz0> Z;
   public fw1<gz0> a0;
   public fw1<Set<String>> b0;
   public fw1<r21> c0;
   public fw1<tz0> d0;
   public fw1<r11> e0;
   public fw1 f0;
   public fw1<Bundle> g0;
   public fw1<z21> h0;
   public fw1<l11> i0;
   public fw1<u21> j0;
   public fw1<g31> k0;
   public fw1<y31> l0;
   public fw1<xz0> m0;
   public fw1<r01> n0;
   public fw1<qi1<String>> o0;
   public fw1<iz0> p0;
   public fw1<t31> q0;
   public fw1<t41> r0;
   public fw1<z11> s0;
   public fw1<p31> t0;
   public fw1<v11> u0;
   public fw1<d21> v0;
   public fw1<e01> w0;
   public fw1<i11> x0;
   public fw1<iw0> y0;
   public fw1<k31> z0;
   public fw1<l01> A0;
   public fw1<z31> B0;
   public fw1<x71> C0;
   public fw1<w01> D0;
   public fw1<d31> E0;
   /**
    * Holds the 30 signal providers added at 276–305; G0 wraps it, and G0 then goes into H0.
    */
   public fw1<Set<j41<? extends f41<Bundle>>>> F0;
   public fw1<i41<Bundle>> G0;
   public fw1<a20> H0;
   public fw1<eq0> I0;
   public fw1<gq0> J0;
   public fw1<pq0> K0;
   public fw1<kq0> L0;
   public fw1<r80<b30>> M0;
   public fw1<Set<r80<b30>>> N0;
   public fw1<z20> O0;
   public fw1<r80<n50>> P0;
   public fw1<t10> Q0;
   public fw1<r80<n50>> R0;
   public fw1<r80<n50>> S0;
   public fw1 T0;
   public fw1<r80<n50>> U0;
   public fw1<ep0> V0;
   public fw1<ov> W0;
   public fw1<yt0> X0;
   public fw1<wt0> Y0;
   public fw1<ra1> Z0;
   public fw1<te1> a1;
   /**
    * Holds this component itself, so the renderer factory e1 can reach back into it.
    */
   public fw1<cx> b1;
   public fw1<e50> c1;
   public fw1<hi0> d1;
   public fw1<er0> e1;
   /**
    * Maps a renderer name to its factory; g1 wraps it, and a() passes g1.get() into the event
    * loader.
    */
   public fw1<Map<String, zq0<hx>>> f1;
   public fw1<qz<hx>> g1;
   public fw1<r80<e70>> h1;
   public fw1<Set<r80<e70>>> i1;
   public fw1<w60> j1;
   public fw1<do0> k1;
   public fw1<um0> l1;
   public fw1<wn0> m1;
   public fw1<Set<r80<s30>>> n1;
   public fw1<Set<r80<s30>>> o1;
   public fw1<r80<w20>> p1;
   public fw1<Set<r80<w20>>> q1;
   public fw1<Set<r80<w20>>> r1;
   public fw1<r80<ka2>> s1;
   public fw1<r80<ka2>> t1;
   public fw1<Set<r80<ka2>>> u1;
   public fw1<Set<r80<ka2>>> v1;
   public fw1<r80<p30>> w1;
   public fw1<r80<p30>> x1;
   public fw1<Set<r80<p30>>> y1;
   public fw1<Set<r80<p30>>> z1;
   public fw1<Set<r80<b50>>> A1;
   public fw1<Set<r80<a90>>> B1;
   public fw1<r80<m40>> C1;
   public fw1<r80<m40>> D1;
   public fw1<r80<m40>> E1;
   public fw1<Set<r80<m40>>> F1;
   public fw1<Set<r80<m40>>> G1;
   public fw1<Set<r80<m40>>> H1;
   public fw1<r80<m40>> I1;
   public fw1<Set<r80<r40>>> J1;
   public fw1<Set<r80<d.d.a.b.a.p.a_2>>> K1;
   public fw1<Set<r80<d.d.a.b.a.p.a_2>>> L1;
   public fw1<Set<r80<d.d.a.b.a.p.a_2>>> M1;
   public fw1<r60> N1;
   public fw1<Set<r80<d.d.a.b.a.u.a.m>>> O1;
   public fw1<Set<r80<d.d.a.b.a.m.a_2>>> P1;
   public fw1<Set<r80<k30>>> Q1;
   public fw1<Set<r80<d.d.a.b.a.x.a_2>>> R1;
   public fw1<Set<r80<d.d.a.b.a.x.a_2>>> S1;
   public fw1<k40> T1;
   public fw1<Set<r80<i62>>> U1;
   public fw1<Set<r80<l60>>> V1;

   /**
    * Fields start as null, and every factory receives field values at the moment it is created. A
    * line may therefore only read fields assigned above it. Moving a line earlier than one of its
    * inputs would pass null into that factory. The kb1 and v10 arguments are used only here, at
    * 192 and 325.
    */
   public au(st appComponent, p00 requestParams, kb1 sessionStore, v10 deviceInfo2, wl0 componentHolder, i70 requestParams2, h20 sessionStore2, tb1 listenerRegistry, sa1 backgroundExecutor, t81 sessionData, x71 adConfig, wt sessionDataModule) {
      this.W1 = appComponent;
      this.a = sessionStore2;
      this.b = requestParams;
      this.c = componentHolder;
      this.d_4 = listenerRegistry;
      this.e = backgroundExecutor;
      this.f = sessionData;
      this.g = adConfig;
      this.h = requestParams2;
      this.i = new i20(sessionStore2);
      // j is the single qb1 source that k_2, l and T are built from; f() and g() also read
      // j.get(), so context and settings in a() come from the same qb1 value.
      this.j = uv1.a(new vb1(listenerRegistry, this.W1.H, this.i));
      this.k_2 = new yb1(listenerRegistry, this.j);
      this.l = new xb1(listenerRegistry, this.j);
      this.m = uv1.a(new pb1(this.k_2, this.l));
      this.n = new nb1(sessionStore, this.m);
      this.o = new jn0(this.k_2);
      this.p = uv1.a(kn0.a);
      this.q = uv1.a(pj0.a(this.W1.k, this.o, this.W1.l, gx.a, this.p));
      this.r = wv1.b(sessionData);
      this.s = uv1.a(new ik0(this.q, this.r));
      this.t = uv1.a(new rj0(this.s, (fw1) id1.a));
      this.u = uv1.a(new fl0(this.W1.s));
      this.v = uv1.a(new xk0(this.u, this.W1.s));
      this.w = uv1.a(new zk0(this.v, (fw1) id1.a));
      this.x = uv1.a(new em0(this.W1.I, this.W1.y));
      this.y = new yl0(componentHolder, this.x, (fw1) id1.a);
      this.z = new o70(requestParams2);
      this.A = uv1.a(xj0.a);
      this.B = uv1.a(zj0.a);
      // Capacity 2 for the two puts that follow; the result maps SIGNALS to A and RENDERER to B.
      bw1 rendererTypes = aw1.a(2);
      rendererTypes.a(zzdor.SIGNALS, this.A);
      rendererTypes.a(zzdor.RENDERER, this.B);
      this.C = rendererTypes.b();
      this.D = new tk0(this.q, this.C);
      this.E = uv1.a(new ck0((fw1) id1.a, this.D));
      // Set builders take the number of single providers (list a) and of set providers (list b).
      dw1 qualityFactories = cw1.a(1, 0);
      qualityFactories.a.add(dl0.a);
      this.F = qualityFactories.a();
      this.G = uv1.a(new ol0(this.u, this.F, this.W1.h));
      this.H = uv1.a(new bl0(this.G, (fw1) id1.a));
      this.I = new cm0(componentHolder, this.x, (fw1) id1.a);
      this.J = uv1.a(oq0.a);
      this.K = new qq0(this.J);
      this.L = uv1.a(new bq0(this.K, (fw1) id1.a));
      // Two singles (H, L) and two sets (E, I). The add calls are interleaved, but singles go to
      // list a and sets to list b, so each list keeps its own order.
      dw1 trackerListeners = cw1.a(2, 2);
      trackerListeners.b.add(this.E);
      trackerListeners.a.add(this.H);
      trackerListeners.b.add(this.I);
      trackerListeners.a.add(this.L);
      this.M = trackerListeners.a();
      this.N = new se1(this.M);
      // O is the task runner that a() later fetches three times with get(): for taskRunner, for
      // the event loader and for requestTaskRunner.
      this.O = uv1.a(new oe1(id1.a, this.W1.f, this.N));
      this.P = uv1.a(new l20(sessionStore2, this.k_2));
      this.Q = new fn0(this.P);
      this.R = uv1.a(new gn0(this.P, this.Q));
      this.S = uv1.a(new dn0(this.O, this.P));
      this.T = new wb1(listenerRegistry, this.j);
      this.U = new p20(sessionStore2);
      this.V = uv1.a(new u00(this.W1.h, this.l, this.U));
      this.W = uv1.a(new w00(this.W1.h, this.V));
      this.X = new n20(sessionStore2, this.W);
      // Built from X, W1.p, W, m and U; a() builds the same i01 type by hand at 447, from
      // n20.a(W.get()), W1.p, W, m and p20.a(a).
      this.Y = k01.a(this.X, this.W1.p, this.W, this.m, this.U);
      this.Z = new nz0(this.W1.L, this.U, this.k_2, this.W1.E);
      this.a0 = new fz0(this.U);
      dw1 stringSet = cw1.a(1, 0);
      stringSet.a.add(ix.a);
      this.b0 = stringSet.a();
      this.c0 = new t21(this.W1.J, this.k_2, this.b0);
      this.d0 = new vz0(this.X, this.W1.J, this.W1.j);
      this.e0 = new t11(this.P, id1.a);
      this.f0 = new sz0(this.b0);
      this.g0 = new j20(sessionStore2);
      this.h0 = new b31(id1.a, this.g0);
      this.i0 = new p11(this.k_2, id1.a);
      this.j0 = new x21(this.Q, this.R);
      this.k0 = new i31(this.W1.k, this.i);
      this.l0 = new a41(this.r);
      this.m0 = new zz0(id1.a, this.U);
      this.n0 = new t01(id1.a, this.k_2);
      this.o0 = uv1.a(new an0(this.W1.z, this.k_2, id1.a));
      this.p0 = new jz0(this.o0, (fw1) id1.a);
      this.q0 = new v31(id1.a, this.k_2, this.W1.l);
      this.r0 = new v41(id1.a, this.k_2);
      this.s0 = new b21(id1.a);
      this.t0 = new r31(this.W1.v, id1.a, this.k_2);
      this.u0 = new x11(id1.a);
      this.v0 = new g21(id1.a, this.W1.O);
      this.w0 = new f01((fw1) id1.a, this.W1.E);
      this.x0 = m11.a(this.W1.G, this.W1.f, this.T, this.Q, this.U);
      this.y0 = uv1.a(new hw0(this.W1.j));
      this.z0 = n31.a(id1.a, this.W1.f, ix.a, this.W1.n, this.P, this.U, this.y0);
      this.A0 = new p01(this.k_2, this.W1.f, (fw1) id1.a);
      this.B0 = new h41(id1.a, this.k_2);
      this.C0 = wv1.b(adConfig);
      this.D0 = new y01(this.C0);
      this.E0 = new c31(this.p);
      // Thirty singles, matching the thirty add calls below; W1.L and W1.N come straight from the
      // outer component rather than from a field of this class.
      dw1 signalSources = cw1.a(30, 0);
      signalSources.a.add(this.Y);
      signalSources.a.add(this.Z);
      signalSources.a.add(this.a0);
      signalSources.a.add(this.c0);
      signalSources.a.add(this.d0);
      signalSources.a.add(this.e0);
      signalSources.a.add(this.f0);
      signalSources.a.add(this.h0);
      signalSources.a.add(this.i0);
      signalSources.a.add(this.j0);
      signalSources.a.add(this.k0);
      signalSources.a.add(this.l0);
      signalSources.a.add(this.m0);
      signalSources.a.add(this.n0);
      signalSources.a.add(this.p0);
      signalSources.a.add(this.q0);
      signalSources.a.add(this.W1.L);
      signalSources.a.add(this.r0);
      signalSources.a.add(this.W1.N);
      signalSources.a.add(this.s0);
      signalSources.a.add(this.t0);
      signalSources.a.add(this.u0);
      signalSources.a.add(this.v0);
      signalSources.a.add(this.w0);
      signalSources.a.add(this.x0);
      signalSources.a.add(this.z0);
      signalSources.a.add(this.A0);
      signalSources.a.add(this.B0);
      signalSources.a.add(this.D0);
      signalSources.a.add(this.E0);
      this.F0 = signalSources.a();
      this.G0 = new n41<>((fw1) id1.a, this.F0);
      // Combines O, W1.l, Q, o, hn0.a, R, S, T, p and the signal collector G0. a() constructs a20
      // directly, with its signal collector also in last position.
      this.H0 = c20.a(this.O, this.W1.l, this.Q, this.o, hn0.a, this.R, this.S, this.T, this.p, this.G0);
      this.I0 = new dq0(this.k_2);
      this.J0 = new hq0(this.I0, this.W1.g);
      this.K0 = new tq0(this.k_2, this.H0, this.J, this.J0);
      this.L0 = uv1.a(new jq0(this.K0));
      this.M0 = uv1.a(new zp0(this.L0, (fw1) id1.a));
      // Four singles (n, t, w, M0) and two sets (y, z), feeding O0 through N0.
      dw1 adEventListeners = cw1.a(4, 2);
      adEventListeners.a.add(this.n);
      adEventListeners.a.add(this.t);
      adEventListeners.a.add(this.w);
      adEventListeners.b.add(this.y);
      adEventListeners.b.add(this.z);
      adEventListeners.a.add(this.M0);
      this.N0 = adEventListeners.a();
      this.O0 = uv1.a(new j70(requestParams2, this.N0));
      this.P0 = uv1.a(new vj0(this.s, (fw1) id1.a));
      this.Q0 = uv1.a(s10.a(this.k_2, this.U, this.W1.l, this.T, this.W1.u));
      this.R0 = uv1.a(new u10(deviceInfo2, this.Q0));
      this.S0 = uv1.a(new al0(this.v, (fw1) id1.a));
      this.T0 = new po0(this.k_2, this.W1.v);
      this.U0 = uv1.a(new cn0(this.T0, (fw1) id1.a));
      this.V0 = vp0.a(this.W1.k, this.W1.d_4, qt.a, this.W1.P, this.W1.Q, this.W1.R);
      this.W0 = uv1.a(new rv(this.T));
      this.X0 = new au0(this.W1.S, this.W1.i, this.W1.T);
      this.Y0 = uv1.a(new d80(requestParams2, this.W1.h, this.X0));
      this.Z0 = new m20(sessionStore2);
      this.a1 = uv1.a(ve1.a((fw1) id1.a, this.W1.r, this.Y0, this.W1.l, this.X, this.W1.p, this.P, this.Z0, this.W1.h, this.W1.z));
      // Created after every provider that e1's chain needs, so the renderer factory built at 338
      // receives a fully wired component.
      this.b1 = wv1.a(this);
      this.c1 = new z10(this.W1.Z);
      this.d1 = uv1.a(wi0.a(cv.a, this.P, this.U, this.W1.z, this.W1.l, this.W1.A, this.q, this.c1, q90.a));
      this.e1 = new ir0(this.b1, this.P, this.W1.d_4, this.d1, this.U);
      // Capacity 1 for a single entry. The entry is put straight into the builder's LinkedHashMap
      // rather than through bw1.a as at 208. Before the put, the key and the provider are each
      // passed to k.Q0 along with a label.
      bw1 rendererFactories = aw1.a(1);
      LinkedHashMap rendererEntries = rendererFactories.a;
      d.d.a.b.c.l.k.Q0("FirstPartyRendererAppOpen", "key");
      d.d.a.b.c.l.k.Q0(this.e1, "provider");
      rendererEntries.put("FirstPartyRendererAppOpen", this.e1);
      this.f1 = rendererFactories.b();
      this.g1 = uv1.a(new pz<>(this.f1));
      this.h1 = uv1.a(new tj0(this.s, (fw1) id1.a));
      dw1 timerListeners = cw1.a(1, 0);
      timerListeners.a.add(this.h1);
      this.i1 = timerListeners.a();
      this.j1 = uv1.a(new b70(this.i1));
      this.k1 = new in0(this.P);
      this.l1 = new xm0(md1.a, id1.a, this.k1, this.V0);
      this.m1 = ao0.a(this.U, this.l1, id1.a, this.W1.f, this.J);
      this.n1 = new xl0(componentHolder, this.x, (fw1) id1.a);
      this.o1 = new l70(requestParams2);
      this.p1 = new r00(requestParams, this.W);
      this.q1 = new vl0(componentHolder, this.x, (fw1) id1.a);
      this.r1 = new t70(requestParams2);
      this.s1 = new o00(requestParams, this.W);
      this.t1 = uv1.a(new sj0(this.s, (fw1) id1.a));
      this.u1 = new am0(componentHolder, this.x, (fw1) id1.a);
      this.v1 = new p70(requestParams2);
      this.w1 = new q00(requestParams, this.W);
      this.x1 = uv1.a(new uj0(this.s, (fw1) id1.a));
      this.y1 = new dm0(componentHolder, this.x, (fw1) id1.a);
      this.z1 = new q70(requestParams2);
      this.A1 = new x70(requestParams2);
      this.B1 = new b80(requestParams2);
      this.C1 = uv1.a(new s00(requestParams, this.W));
      this.D1 = uv1.a(new wj0(this.s, (fw1) id1.a));
      this.E1 = uv1.a(new cl0(this.v, (fw1) id1.a));
      this.F1 = new zl0(componentHolder, this.x, (fw1) id1.a);
      this.G1 = new s70(requestParams2);
      this.H1 = new k70(requestParams2);
      this.I1 = uv1.a(new cq0(this.L0, (fw1) id1.a));
      this.J1 = new u70(requestParams2);
      this.K1 = new bm0(componentHolder, this.x, (fw1) id1.a);
      this.L1 = new w70(requestParams2);
      // No singles and two sets (K1, L1); the merged set M1 feeds N1.
      dw1 appEventListeners = cw1.a(0, 2);
      appEventListeners.b.add(this.K1);
      appEventListeners.b.add(this.L1);
      this.M1 = appEventListeners.a();
      this.N1 = uv1.a(new t60(this.M1));
      this.O1 = new n70(requestParams2);
      this.P1 = new c80(requestParams2);
      this.Q1 = new r70(requestParams2);
      this.R1 = new v70(requestParams2);
      // One set provider (R1) and no singles; the result S1 feeds T1.
      dw1 videoListeners = cw1.a(0, 1);
      videoListeners.b.add(this.R1);
      this.S1 = videoListeners.a();
      this.T1 = uv1.a(new n40(this.S1));
      this.U1 = new y70(requestParams2);
      this.V1 = new m70(requestParams2);
   }

   @Override
   public final k00<hx> a() {
      h50 requestConfig = this.e();
      // Each p20.a(this.a) call in this method produces a separate value for its own consumer, the
      // same way b() does.
      xa1 loaderConfiguration = p20.a(this.a);
      si1 directExecutor = nd1.a();
      si1 taskExecutor = jd1.a();
      do0 contextTask = in0.a(this.P.get());
      tv1 lazyLoaderSource = uv1.b(this.V0);
      // The um0 bundles two executors, the context task built from P's current Context, and the
      // wrapped V0; k.z0 combines it with the request config, the loader config, another executor,
      // W1.f.get() and J.get().
      qn0 loader = d.d.a.b.c.l.k.z0(requestConfig, loaderConfiguration, new um0(directExecutor, taskExecutor, contextTask, lazyLoaderSource), jd1.a(), this.W1.f.get(), this.J.get());
      Context context = this.f();
      zzbbd versionInfo = it.a(this.W1.c);
      xa1 rendererConfiguration = p20.a(this.a);
      si1 rendererExecutor = jd1.a();
      zn0 renderer = new zn0(context, versionInfo, rendererConfiguration, rendererExecutor);
      xa1 requestConfiguration = p20.a(this.a);
      je1 taskRunner = this.O.get();
      Context appContext = this.P.get();
      sv cookieHandler = new sv(appContext);
      fa1 settingsSource = this.W1.O.get();
      tv renderInBrowserHandler = new tv(settingsSource);
      ej settings = this.g();
      vv storeSettingHandler = new vv(settings);
      pv contentUrlHandler = this.W0.get();
      ej contentSettings = this.g();
      // Five name-to-handler pairs. setCookie uses the Context from P, setRenderInBrowser uses
      // W1.O, storeSetting and contentVerticalOptedOutSetting each wrap their own g() result, and
      // contentUrlOptedOutSetting is W0, whose provider was built from T.
      zzdsw handlers = zzdsw.zza("setCookie", cookieHandler, "setRenderInBrowser", renderInBrowserHandler, "storeSetting", storeSettingHandler,
            "contentUrlOptedOutSetting", contentUrlHandler, "contentVerticalOptedOutSetting", new qv(contentSettings));
      mv handlerRegistry = new mv(handlers);
      // The event loader receives the renderer map through g1, whose only entry is
      // FirstPartyRendererAppOpen, plus the O0 listener aggregate and the a1 and Y0 values.
      cu0 eventLoader = d.d.a.b.c.l.k.A0(this.O.get(), this.Y0.get(), this.O0.get(), this.a1.get(), this.g1.get(), jd1.a(), this.W1.f.get());
      w60 adEvents = this.j1.get();
      sa1 session = this.e;
      si1 validationExecutor = jd1.a();
      Context applicationContext = at.a(this.W1.c);
      no0 validator = new no0(applicationContext);
      tv1 lazyValidationSource = uv1.b(this.V0);
      vo0 validation = new vo0(validationExecutor, validator, lazyValidationSource);
      je1 requestTaskRunner = this.O.get();
      zzbbd requestVersionInfo = it.a(this.W1.c);
      ApplicationInfo applicationInfo = this.d();
      String packageName = this.f().getPackageName();
      // The package name from f() is passed to k.Q0 with this message before it is stored in the
      // request object.
      d.d.a.b.c.l.k.Q0(packageName, "Cannot return null from a non-@Nullable @Provides method");
      List<String> packageNames = en0.a();
      PackageInfo packageInfo = this.R.get();
      tv1 lazyPackages = uv1.b(this.S);
      ej requestSettings = this.g();
      String requestId = this.p.get();
      si1 signalExecutor = jd1.a();
      String adUnit = n20.a(this.W.get());
      String appId = this.W1.p.get();
      t00 pingState = this.W.get();
      mb1 cache = this.m.get();
      xa1 sessionConfiguration = p20.a(this.a);
      i01 adSessionSignal = new i01(adUnit, appId, pingState, cache, sessionConfiguration);
      b11<m41> cachedSignal = this.W1.L.get();
      xa1 cachedSignalConfiguration = p20.a(this.a);
      Context cachedSignalContext = this.f();
      si signalSource = this.W1.E.get();
      lz0 cachedSignalLoader = new lz0(cachedSignal, cachedSignalConfiguration, cachedSignalContext, signalSource);
      xa1 cookieConfiguration = p20.a(this.a);
      gz0 cookieSignal = new gz0(cookieConfiguration);
      si1 pingExecutor = this.W1.J.get();
      Context pingContext = this.f();
      zzdsz pingStrings = zzdsz.zzad(fx.a());
      r21 pingSignal = new r21(pingExecutor, pingContext, pingStrings);
      String syncAdUnit = n20.a(this.W.get());
      si1 syncExecutor = this.W1.J.get();
      jj0 syncClient = this.W1.j.get();
      tz0 cookieSyncSignal = new tz0(syncAdUnit, syncExecutor, syncClient);
      Context clientContext = this.P.get();
      si1 clientExecutor = jd1.a();
      r11 clientInfoSignal = new r11(clientContext, clientExecutor);
      // Twenty-four more signal sources. Together with the six built above, that makes 30, the
      // same count as the F0 list in the constructor. y31 takes the field f and w01 takes the
      // field g directly; W1.L and W1.N are fetched from the outer component.
      j41[] signals = new j41[]{
            new qz0(zzdsz.zzad(fx.a())),
            new z21(jd1.a(), this.a.c),
            new l11(this.f(), jd1.a()),
            new u21(this.d(), this.R.get()),
            new g31(at.a(this.W1.c), this.a.d),
            new y31(this.f),
            new xz0(jd1.a(), p20.a(this.a)),
            new r01(jd1.a(), this.f()),
            new iz0(this.o0.get(), jd1.a()),
            new t31(jd1.a(), this.f(), it.a(this.W1.c)),
            this.W1.L.get(),
            new t41(jd1.a(), this.f()),
            this.W1.N.get(),
            new z11(jd1.a()),
            new p31(this.W1.v.get(), jd1.a(), this.f()),
            new v11(jd1.a()),
            new d21(jd1.a(), this.W1.O.get()),
            new e01(jd1.a(), this.W1.E.get()),
            new i11(qu.a(this.W1.b), this.W1.f.get(), this.g(), this.d(), p20.a(this.a)),
            new k31(jd1.a(), this.W1.f.get(), fx.a(), this.W1.n.get(), this.P.get(), p20.a(this.a), this.y0.get()),
            new l01(this.f(), this.W1.f.get(), jd1.a()),
            new z31(jd1.a(), this.f()),
            new w01(this.g),
            new d31(this.p.get())};
      // The six named signals are passed first, and the array of 24 supplies the rest.
      zzdsz allSignals = zzdsz.zza(adSessionSignal, cachedSignalLoader, cookieSignal, pingSignal, cookieSyncSignal, clientInfoSignal, signals);
      // The collector runs over all 30 sources with the executor taken at 441.
      i41 signalCollector = new i41<>(signalExecutor, allSignals);
      // Request object with the collector as its last argument, matching the c20.a argument order
      // at 308.
      a20 requestParcel = new a20(requestTaskRunner, requestVersionInfo, applicationInfo, packageName, packageNames, packageInfo, lazyPackages, requestSettings, requestId, signalCollector);
      si1 callbackExecutor = jd1.a();
      // Single-entry map from the name Network to the loader m1.
      zzdsw networkLoaders = zzdsw.zzc("Network", this.m1);
      si1 networkExecutor = jd1.a();
      h50 networkRequestConfig = this.e();
      // The so0 pairs the network map with its own executor and with a second, freshly built e()
      // result, separate from requestConfig.
      return d.d.a.b.c.l.k.x0(loader, renderer, requestConfiguration, taskRunner, handlerRegistry, eventLoader, adEvents, session, validation, requestParcel, callbackExecutor, new so0(networkLoaders, networkExecutor, networkRequestConfig));
   }

   @Override
   public final xa1 b() {
      return p20.a(this.a);
   }

   @Override
   public final o81 c() {
      return this.h.k;
   }

   /**
    * Applies the same fn0 helper that Q is built from to P's current Context.
    */
   public final ApplicationInfo d() {
      return fn0.a(this.P.get());
   }

   /**
    * Builds a fresh listener set and h50 on each call; a() calls it twice.
    */
   public final h50 e() {
      // Expected size 6, matching the six add calls below.
      dh1 listeners = zzdsz.zzen(6);
      listeners.a(d.d.a.b.c.l.k.y0(this.b, this.W.get()));
      listeners.a((r80<n50>) this.P0.get());
      listeners.a((r80<n50>) this.R0.get());
      listeners.a((r80<n50>) this.S0.get());
      // The only entry added through b: a set from k.f1 combining x's current value with an
      // executor; the other five go in one at a time through a.
      listeners.b(d.d.a.b.c.l.k.f1(this.x.get(), jd1.a()));
      listeners.a((r80<n50>) this.U0.get());
      zzdsz listenerSet = listeners.e();
      return new h50(listenerSet);
   }

   /**
    * Derives the Context from j's current qb1 using the yb1 helper that k_2 is also built from.
    */
   public final Context f() {
      return yb1.a(this.j.get());
   }

   /**
    * Derives settings from j's current qb1 using the wb1 helper that T is built from, so g() and
    * f() share one source.
    */
   public final ej g() {
      return wb1.a(this.j.get());
   }
}
