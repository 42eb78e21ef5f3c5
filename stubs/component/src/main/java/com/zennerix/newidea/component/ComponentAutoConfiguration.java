/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the library's beans in the application that puts it on its classpath.
 */
@Configuration
@ComponentScan
public class ComponentAutoConfiguration {
}
