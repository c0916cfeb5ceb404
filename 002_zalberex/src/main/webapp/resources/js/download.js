/*
 * A job that leaves a file for download (a form or a link whose answer is JSON): runs it in the page,
 * shows its answer after it and, unless the answer's status is false, a link to each file it names. The
 * link is the element's data-download with its {key} taken from the answer (one link per file where the
 * answer gives a list; none while the key is missing).
 * Without scripts the form or link works as before and shows the answer alone.
 */
function runJob(el) {
  var form = el.tagName === 'FORM';
  fetch(form ? el.action : el.href, form ? {method: 'POST', body: new URLSearchParams(new FormData(el))} : {})
    .then(function (r) { return r.text(); })
    .then(function (text) {
      var answer = JSON.parse(text), p = document.createElement('p'), template = el.dataset.download;
      var key = template.match(/\{(\w+)\}/)[1], files = answer.status === false || answer[key] == null ? [] : [].concat(answer[key]);
      p.textContent = text;
      el.after(p);
      files.forEach(function (file) {
        var a = document.createElement('a');
        a.href = template.replace('{' + key + '}', encodeURI(file));
        a.download = '';
        a.textContent = file.substring(file.lastIndexOf('/') + 1);
        p.append(' ', a);
      });
    });
  return false;
}
