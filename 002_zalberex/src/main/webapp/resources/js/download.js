/*
 * A job that leaves a file for download (a form or a link whose answer is JSON): runs it in the page,
 * shows its answer after it and, unless the answer's status is false, a link to the file. The link is
 * the element's data-download with each {key} taken from the answer (no link while a key is missing).
 * Without scripts the form or link works as before and shows the answer alone.
 */
function runJob(el) {
  var form = el.tagName === 'FORM';
  fetch(form ? el.action : el.href, form ? {method: 'POST', body: new URLSearchParams(new FormData(el))} : {})
    .then(function (r) { return r.text(); })
    .then(function (text) {
      var answer = JSON.parse(text), ok = answer.status !== false, p = document.createElement('p');
      var href = el.dataset.download.replace(/\{(\w+)\}/g, function (m, key) {
        ok = ok && answer[key] != null;
        return encodeURI(answer[key]);
      });
      p.textContent = text;
      el.after(p);
      if (ok) {
        var a = document.createElement('a');
        a.href = href;
        a.download = '';
        a.textContent = href.substring(href.lastIndexOf('/') + 1);
        p.after(a);
      }
    });
  return false;
}
