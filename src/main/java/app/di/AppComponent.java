/*
 * Declares the singleton-scoped component type that AppComponentImpl's Builder returns from
 * build().
 */
package app.di;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
}
