/*
 * Spring Security entry point for the REST API that answers every unauthenticated request with a
 * plain HTTP 401 error.
 */
package com.zalberex.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * 處理驗證過程中錯誤的類別
 */
@Component
public class RESTAuthenticationEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest request
            , HttpServletResponse response
            , AuthenticationException authException) throws IOException, ServletException {
        // Sends only the 401 status with no redirect to a login page and no body of its own.
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

}
