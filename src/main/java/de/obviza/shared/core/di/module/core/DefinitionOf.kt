/*
 * Provides _singleOf and _factoryOf overloads for constructor references of 0 to 22 parameters,
 * and each one hands its reference unchanged to Koin's singleOf or factoryOf. singleOf25 covers 25
 * parameters; instead of delegating, it passes _single a lambda that calls the constructor with
 * one get() per parameter. Kotlin picks the overload from the number of parameters of the
 * reference. The reified type arguments let Koin resolve each argument and register the result
 * under type R. _singleOf definitions give one shared instance per container, while _factoryOf
 * definitions build a new instance on every request.
 */
package de.obviza.shared.core.di.module.core

import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/*
 * Constructor-reference definitions (`_singleOf(::X)`, `_factoryOf(::X)`): one overload per arity, as
 * Koin's singleOf/factoryOf, which resolve every constructor parameter with get().
 */
inline fun <reified R> Module._singleOf(crossinline c: () -> R) = singleOf(c)
/**
 * One-parameter form. Example: for class Repo(api: Api), _singleOf(::Repo) infers A = Api and R =
 * Repo. Koin's singleOf then builds Repo(get<Api>()) on the first request and returns that same
 * instance afterwards.
 */
inline fun <reified R, reified A> Module._singleOf(crossinline c: (A) -> R) = singleOf(c)
/**
 * Every type parameter is reified because Koin's singleOf needs each argument type at run time to
 * look it up with get(). The types are fixed at the call site when this inline function is
 * expanded, which is why the wrapper must be inline as well.
 */
inline fun <reified R, reified A, reified B> Module._singleOf(crossinline c: (A,B) -> R) = singleOf(c)
/**
 * c is crossinline because it is not called here; it is captured in the definition lambda that
 * Koin stores and runs later, outside this call, where a non-local return could not work.
 */
inline fun <reified R, reified A, reified B, reified C> Module._singleOf(crossinline c: (A,B,C) -> R) = singleOf(c)
/**
 * The result is the KoinDefinition<R> from singleOf, so Koin options such as bind can be chained
 * on it exactly as on a direct singleOf call.
 */
inline fun <reified R, reified A, reified B, reified C, reified D> Module._singleOf(crossinline c: (A,B,C,D) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E> Module._singleOf(crossinline c: (A,B,C,D,E) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F> Module._singleOf(crossinline c: (A,B,C,D,E,F) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G> Module._singleOf(crossinline c: (A,B,C,D,E,F,G) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J) -> R) = singleOf(c)
/**
 * Neighbouring overloads differ only in arity. A change to the delegation has to be repeated on
 * every line of both sets to keep them in step.
 */
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q) -> R) = singleOf(c)
/**
 * Type parameter names run alphabetically but skip R, which is the constructed type, so S follows
 * Q.
 */
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U) -> R) = singleOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U, reified V> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U,V) -> R) = singleOf(c)
/**
 * Largest _singleOf arity: 22 parameters (A to Q, then S to W). Above 22, the only form below is
 * singleOf25, which is for exactly 25 parameters.
 */
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U, reified V, reified W> Module._singleOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U,V,W) -> R) = singleOf(c)

/**
 * Same overload set as _singleOf, but it delegates to factoryOf. Every request for R runs the
 * constructor again and resolves its arguments anew, and nothing is kept between requests.
 */
inline fun <reified R> Module._factoryOf(crossinline c: () -> R) = factoryOf(c)
/**
 * Example: for class Presenter(repo: Repo), _factoryOf(::Presenter) makes Koin run
 * Presenter(get<Repo>()) on each request. Two lookups therefore give two distinct Presenter
 * objects, while a Repo declared with _singleOf is the same object in both.
 */
inline fun <reified R, reified A> Module._factoryOf(crossinline c: (A) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B> Module._factoryOf(crossinline c: (A,B) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C> Module._factoryOf(crossinline c: (A,B,C) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D> Module._factoryOf(crossinline c: (A,B,C,D) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E> Module._factoryOf(crossinline c: (A,B,C,D,E) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F> Module._factoryOf(crossinline c: (A,B,C,D,E,F) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U) -> R) = factoryOf(c)
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U, reified V> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U,V) -> R) = factoryOf(c)
/**
 * 22-parameter factory form; the factory set ends at this arity.
 */
inline fun <reified R, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U, reified V, reified W> Module._factoryOf(crossinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U,V,W) -> R) = factoryOf(c)

/**
 * singleOf for a 25-parameter constructor (Koin's own singleOf stops at 22).
 */
inline fun <reified R : Any, reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H, reified I, reified J, reified K, reified L, reified M, reified N, reified O, reified P, reified Q, reified S, reified T, reified U, reified V, reified W, reified X, reified Y, reified Z> Module.singleOf25(
    // noinline: the JVM back end cannot inline a lambda of more than 22 parameters (FunctionN)
    noinline c: (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,S,T,U,V,W,X,Y,Z) -> R
): KoinDefinition<R> = _single { c(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
