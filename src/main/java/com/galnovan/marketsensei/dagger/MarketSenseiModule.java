/*
 * Dagger module with no provider methods, so it contributes no bindings.
 */
package com.galnovan.marketsensei.dagger;

import dagger.Module;

@Module
public class MarketSenseiModule {

}
